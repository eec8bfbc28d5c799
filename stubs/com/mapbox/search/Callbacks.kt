// Stand-in for the Mapbox Search SDK's callbacks and ResponseInfo (com.mapbox.search, not served
// here): how a SearchEngine answers a forward search, a selection and a reverse geocoding lookup.
package com.mapbox.search

import com.mapbox.search.result.SearchResult
import com.mapbox.search.result.SearchSuggestion

class ResponseInfo internal constructor()

interface SearchSelectionCallback {
    fun onSuggestions(suggestions: List<SearchSuggestion>, responseInfo: ResponseInfo)
    fun onResult(suggestion: SearchSuggestion, result: SearchResult, responseInfo: ResponseInfo)
    fun onResults(suggestion: SearchSuggestion, results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}

interface SearchMultipleSelectionCallback {
    fun onResult(suggestions: List<SearchSuggestion>, results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}

interface SearchCallback {
    fun onResults(results: List<SearchResult>, responseInfo: ResponseInfo)
    fun onError(e: Exception)
}
