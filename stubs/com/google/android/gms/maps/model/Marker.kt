// Stand-in for the Google Maps SDK's Marker (play-services-maps is not in the build): a marker on a
// GoogleMap, kept by the map until removed but not drawn. It takes taps over its icon, which stands
// on the marker's position (bottom centre).
package com.google.android.gms.maps.model

import com.google.android.gms.maps.GoogleMap

class Marker internal constructor(private val map: GoogleMap, options: MarkerOptions) {

    val position: LatLng = requireNotNull(options.position) { "MarkerOptions has no position" }
    val title: String? = options.title
    val snippet: String? = options.snippet
    private val icon: BitmapDescriptor? = options.icon

    var tag: Any? = null

    fun remove() {
        map.removeMarker(this)
    }

    // The icon's size in px; the default marker is about 27 x 43 dp.
    internal fun iconWidth(density: Float): Float = icon?.bitmap?.width?.toFloat() ?: (27 * density)

    internal fun iconHeight(density: Float): Float = icon?.bitmap?.height?.toFloat() ?: (43 * density)
}
