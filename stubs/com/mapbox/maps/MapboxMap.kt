// Stand-in for the Mapbox Maps SDK's MapboxMap (com.mapbox.maps, not served here): the camera of a
// MapView (centre and zoom, set by setCamera and read back through cameraState) and the map's
// click and long-click listeners, called on the main thread when the MapView is tapped.
package com.mapbox.maps

import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMapLongClickListener
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sinh
import kotlin.math.tan

class MapboxMap internal constructor() {

    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var zoom = 0.0
    internal val clickListeners = mutableListOf<OnMapClickListener>()
    internal val longClickListeners = mutableListOf<OnMapLongClickListener>()

    val cameraState: CameraState
        get() = CameraState(center, zoom)

    /** Moves the camera at once; a value the options leave out keeps its current setting. */
    fun setCamera(cameraOptions: CameraOptions) {
        cameraOptions.center?.let { center = it }
        cameraOptions.zoom?.let { zoom = it.coerceIn(0.0, 22.0) }
    }

    internal fun dispatchClick(point: Point) = clickListeners.toList().any { it.onMapClick(point) }

    internal fun dispatchLongClick(point: Point) =
        longClickListeners.toList().any { it.onMapLongClick(point) }

    /** The coordinate [dx], [dy] dp from the centre of the view at the current camera. */
    internal fun coordinateAt(dx: Double, dy: Double): Point {
        val worldSize = 512.0 * 2.0.pow(zoom)
        val lat = Math.toRadians(center.latitude())
        val x = (center.longitude() + 180.0) / 360.0 * worldSize + dx
        val y = ((1.0 - ln(tan(lat) + 1.0 / cos(lat)) / PI) / 2.0 * worldSize + dy)
            .coerceIn(0.0, worldSize)
        val lng = ((x / worldSize * 360.0 - 180.0) % 360.0 + 540.0) % 360.0 - 180.0
        return Point.fromLngLat(lng, Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * y / worldSize)))))
    }
}
