// Stand-in for the Mapbox Maps SDK's gestures plugin (com.mapbox.maps.plugin.gestures, not served
// here): map click and long-click listeners. A listener gets the coordinate tapped and returns
// true when it has handled the tap (later listeners are then not called).
package com.mapbox.maps.plugin.gestures

import com.mapbox.geojson.Point
import com.mapbox.maps.MapboxMap

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

fun interface OnMapLongClickListener {
    fun onMapLongClick(point: Point): Boolean
}

fun MapboxMap.addOnMapClickListener(listener: OnMapClickListener) {
    clickListeners.add(listener)
}

fun MapboxMap.addOnMapLongClickListener(listener: OnMapLongClickListener) {
    longClickListeners.add(listener)
}
