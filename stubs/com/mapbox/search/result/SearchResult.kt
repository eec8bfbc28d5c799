// Stand-in for the Mapbox Search SDK's search result types (com.mapbox.search.result, not served
// here): a suggestion, a resolved place and its address (toString: the address lines joined with
// ", ").
package com.mapbox.search.result

import com.mapbox.geojson.Point

class SearchSuggestion internal constructor()

class SearchResult(
    val id: String,
    val name: String,
    val coordinate: Point,
    val fullAddress: String?,
    val categories: List<String>?,
    val address: SearchAddress?
)

class SearchAddress(private val lines: List<String>) {
    override fun toString(): String = lines.joinToString(", ")
}
