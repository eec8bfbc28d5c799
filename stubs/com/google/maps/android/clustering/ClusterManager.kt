// Stand-in for android-maps-utils' ClusterManager (android-maps-utils is not in the build): keeps the
// items added to it; cluster() groups them with its algorithm at the map's zoom and has its renderer
// put them on the map at once, in its marker collection; when the camera stops at another zoom it
// clusters again. Set as the map's marker-click listener it handles no click (no cluster or item
// click listeners), so the map opens the marker's info window.
package com.google.maps.android.clustering

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.maps.android.clustering.algo.NonHierarchicalDistanceBasedAlgorithm
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import com.google.maps.android.collections.MarkerManager

class ClusterManager<T : ClusterItem>(context: Context, private val map: GoogleMap) :
    GoogleMap.OnCameraIdleListener, GoogleMap.OnMarkerClickListener {

    private val items = mutableListOf<T>()
    private var clusteredZoom: Float? = null

    val markerManager = MarkerManager(map)
    val markerCollection: MarkerManager.Collection = markerManager.newCollection()

    var algorithm = NonHierarchicalDistanceBasedAlgorithm<T>()

    var renderer: DefaultClusterRenderer<T> = DefaultClusterRenderer(context, map, this)
        set(value) {
            field.render(emptySet())
            field = value
        }

    fun addItem(item: T): Boolean = items.add(item)

    fun removeItem(item: T): Boolean = items.removeAll { it === item }

    fun cluster() {
        val zoom = map.cameraPosition.zoom
        clusteredZoom = zoom
        renderer.render(algorithm.getClusters(items, zoom))
    }

    override fun onCameraIdle() {
        if (clusteredZoom != null && clusteredZoom != map.cameraPosition.zoom) cluster()
    }

    override fun onMarkerClick(marker: Marker): Boolean = false
}
