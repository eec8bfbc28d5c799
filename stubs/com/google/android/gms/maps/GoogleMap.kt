// Stand-in for the Google Maps SDK's GoogleMap (play-services-maps is not in the build; a map
// renderer is not rebuilt): the map of a MapView, which shows no map. It keeps the camera (moved at
// once), the padding and the markers (not drawn), and turns the view's taps and long presses into
// marker clicks, info windows and map clicks at the coordinate under the finger, worked out from the
// camera (Web Mercator, 256-dp world at zoom 0, the target at the centre of the padded view).
package com.google.android.gms.maps

import android.graphics.PointF
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh

class GoogleMap internal constructor(private val view: FrameLayout) {

    fun interface OnMapClickListener {
        fun onMapClick(latLng: LatLng)
    }

    fun interface OnMapLongClickListener {
        fun onMapLongClick(latLng: LatLng)
    }

    /** Returns true when it has handled the click; otherwise the marker's info window opens. */
    fun interface OnMarkerClickListener {
        fun onMarkerClick(marker: Marker): Boolean
    }

    fun interface OnInfoWindowClickListener {
        fun onInfoWindowClick(marker: Marker)
    }

    fun interface OnCameraIdleListener {
        fun onCameraIdle()
    }

    fun interface OnMyLocationButtonClickListener {
        fun onMyLocationButtonClick(): Boolean
    }

    /** The view of a marker's info window: the whole window, else its contents, else the default. */
    interface InfoWindowAdapter {
        fun getInfoWindow(marker: Marker): View?
        fun getInfoContents(marker: Marker): View?
    }

    private var target = LatLng(0.0, 0.0)
    private var zoom = 0f
    private val padding = IntArray(4)
    private val markers = mutableListOf<Marker>()
    private var infoWindow: Pair<Marker, View>? = null
    private var mapClickListener: OnMapClickListener? = null
    private var mapLongClickListener: OnMapLongClickListener? = null
    private var markerClickListener: OnMarkerClickListener? = null
    private var infoWindowClickListener: OnInfoWindowClickListener? = null
    private var cameraIdleListener: OnCameraIdleListener? = null
    private var myLocationButtonClickListener: OnMyLocationButtonClickListener? = null
    private var infoWindowAdapter: InfoWindowAdapter? = null

    /** The my-location layer: kept as set; the stand-in shows no location and no button. */
    var isMyLocationEnabled = false

    val cameraPosition: CameraPosition
        get() = CameraPosition(target, zoom)

    /** Moves the camera at once, then tells the camera-idle listener. */
    fun moveCamera(update: CameraUpdate) {
        target = update.target
        zoom = update.zoom.coerceIn(0f, 21f)
        cameraIdleListener?.onCameraIdle()
    }

    fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        intArrayOf(left, top, right, bottom).copyInto(padding)
    }

    fun addMarker(options: MarkerOptions): Marker = Marker(this, options).also { markers.add(it) }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        mapClickListener = listener
    }

    fun setOnMapLongClickListener(listener: OnMapLongClickListener?) {
        mapLongClickListener = listener
    }

    fun setOnMarkerClickListener(listener: OnMarkerClickListener?) {
        markerClickListener = listener
    }

    fun setOnInfoWindowClickListener(listener: OnInfoWindowClickListener?) {
        infoWindowClickListener = listener
    }

    fun setOnCameraIdleListener(listener: OnCameraIdleListener?) {
        cameraIdleListener = listener
    }

    fun setOnMyLocationButtonClickListener(listener: OnMyLocationButtonClickListener?) {
        myLocationButtonClickListener = listener
    }

    fun setInfoWindowAdapter(adapter: InfoWindowAdapter?) {
        infoWindowAdapter = adapter
    }

    internal fun removeMarker(marker: Marker) {
        markers.remove(marker)
        if (infoWindow?.first === marker) hideInfoWindow()
    }

    /** A tap at [x], [y] (px in the view): on a marker, a marker click; elsewhere, a map click. */
    internal fun tap(x: Float, y: Float) {
        val density = view.resources.displayMetrics.density
        val marker = markers.lastOrNull {
            val anchor = pointOf(it.position)
            abs(x - anchor.x) <= it.iconWidth(density) / 2 && y <= anchor.y && y >= anchor.y - it.iconHeight(density)
        }
        if (marker != null) {
            if (markerClickListener?.onMarkerClick(marker) != true) showInfoWindow(marker)
        } else {
            hideInfoWindow()
            mapClickListener?.onMapClick(latLngAt(x, y))
        }
    }

    internal fun longPress(x: Float, y: Float) {
        mapLongClickListener?.onMapLongClick(latLngAt(x, y))
    }

    /** Shows the info window of [marker] over the view, above the marker; a tap on it is an info-window click. */
    private fun showInfoWindow(marker: Marker) {
        hideInfoWindow()
        val window = infoWindowAdapter?.getInfoWindow(marker) ?: infoWindowAdapter?.getInfoContents(marker)
            ?: marker.title?.let { title ->
                TextView(view.context).apply { text = listOfNotNull(title, marker.snippet).joinToString("\n") }
            } ?: return
        window.setOnClickListener { infoWindowClickListener?.onInfoWindowClick(marker) }
        window.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val anchor = pointOf(marker.position)
        val density = view.resources.displayMetrics.density
        view.addView(window, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = (anchor.x - window.measuredWidth / 2).toInt()
            topMargin = (anchor.y - marker.iconHeight(density) - window.measuredHeight).toInt()
        })
        infoWindow = marker to window
    }

    private fun hideInfoWindow() {
        infoWindow?.let { view.removeView(it.second) }
        infoWindow = null
    }

    internal fun saveCamera(outState: Bundle) {
        outState.putDoubleArray("camera", doubleArrayOf(target.latitude, target.longitude, zoom.toDouble()))
    }

    internal fun restoreCamera(savedState: Bundle) {
        savedState.getDoubleArray("camera")?.let { target = LatLng(it[0], it[1]); zoom = it[2].toFloat() }
    }

    private fun worldSize() = 256.0 * 2.0.pow(zoom.toDouble()) * view.resources.displayMetrics.density

    private fun centreX() = (padding[0] + view.width - padding[2]) / 2.0

    private fun centreY() = (padding[1] + view.height - padding[3]) / 2.0

    /** The pixel of the view where [latLng] is, at the current camera. */
    private fun pointOf(latLng: LatLng): PointF {
        val dx = ((latLng.longitude - target.longitude + 540.0) % 360.0 - 180.0) / 360.0 * worldSize()
        val dy = (mercatorY(latLng.latitude) - mercatorY(target.latitude)) * worldSize()
        return PointF((centreX() + dx).toFloat(), (centreY() + dy).toFloat())
    }

    /** The coordinate under the pixel [x], [y] of the view, at the current camera. */
    private fun latLngAt(x: Float, y: Float): LatLng {
        val my = (mercatorY(target.latitude) + (y - centreY()) / worldSize()).coerceIn(0.0, 1.0)
        return LatLng(Math.toDegrees(atan(sinh(PI * (1.0 - 2.0 * my)))),
            target.longitude + (x - centreX()) / worldSize() * 360.0)
    }

    /** The Web Mercator y of [latitude], 0 at the top of the world and 1 at the bottom. */
    private fun mercatorY(latitude: Double): Double {
        val s = sin(Math.toRadians(latitude.coerceIn(-85.05112878, 85.05112878)))
        return 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }
}
