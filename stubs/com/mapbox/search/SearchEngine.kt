// Stand-in for the Mapbox Search SDK's SearchEngine (com.mapbox.search, not served here; a place
// search service cannot be reached from here): every forward search finds no suggestions, a
// selection resolves to no results and a reverse geocoding lookup finds nothing. Like the real
// service it answers later, through the callback, on the main thread.
package com.mapbox.search

import android.os.Handler
import android.os.Looper
import com.mapbox.search.result.SearchSuggestion

class SearchEngine private constructor(
    private val apiType: ApiType,
    private val settings: SearchEngineSettings
) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun search(query: String, options: SearchOptions, callback: SearchSelectionCallback) {
        mainHandler.post { callback.onSuggestions(emptyList(), ResponseInfo()) }
    }

    fun select(suggestions: List<SearchSuggestion>, callback: SearchMultipleSelectionCallback) {
        mainHandler.post { callback.onResult(suggestions, emptyList(), ResponseInfo()) }
    }

    fun search(options: ReverseGeoOptions, callback: SearchCallback) {
        mainHandler.post { callback.onResults(emptyList(), ResponseInfo()) }
    }

    companion object {
        @JvmStatic
        fun createSearchEngine(apiType: ApiType, settings: SearchEngineSettings): SearchEngine =
            SearchEngine(apiType, settings)
    }
}
