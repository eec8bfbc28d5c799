// Stand-in for the Mapbox Search SDK's ApiType (com.mapbox.search, not served here): which search
// API a SearchEngine uses.
package com.mapbox.search

enum class ApiType {
    GEOCODING
}
