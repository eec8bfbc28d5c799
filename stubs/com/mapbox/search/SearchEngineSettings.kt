// Stand-in for the Mapbox Search SDK's SearchEngineSettings (com.mapbox.search, not served here):
// the settings a SearchEngine is created with.
package com.mapbox.search

class SearchEngineSettings(val accessToken: String)
