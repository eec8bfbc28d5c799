// Stand-in for the Mapbox Search SDK's ReverseGeoOptions and ReverseMode (com.mapbox.search, not
// served here): a reverse geocoding request for the place at a coordinate.
package com.mapbox.search

import com.mapbox.geojson.Point

class ReverseGeoOptions(
    val center: Point,
    val limit: Int? = null,
    val reverseMode: ReverseMode? = null
)

enum class ReverseMode {
    DISTANCE
}
