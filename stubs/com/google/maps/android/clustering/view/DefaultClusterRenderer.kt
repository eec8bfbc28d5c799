// Stand-in for android-maps-utils' DefaultClusterRenderer (android-maps-utils is not in the build):
// puts the clusters of a ClusterManager on the map as markers of its marker collection (not drawn),
// in place of the ones it made before: a cluster that shouldRenderAsCluster takes gets one marker at
// its position, otherwise each item gets its own, built through onBeforeClusterItemRendered and
// onClusterItemRendered.
package com.google.maps.android.clustering.view

import android.content.Context
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import com.google.maps.android.clustering.ClusterManager

open class DefaultClusterRenderer<T : ClusterItem>(
    context: Context,
    map: GoogleMap?,
    private val clusterManager: ClusterManager<T>
) {

    private val markers = mutableListOf<Marker>()

    /** Gives the marker the item's title and snippet, or its snippet as the title when it has no title. */
    protected open fun onBeforeClusterItemRendered(item: T, markerOptions: MarkerOptions) {
        markerOptions.title(item.getTitle() ?: item.getSnippet())
        if (item.getTitle() != null) markerOptions.snippet(item.getSnippet())
    }

    protected open fun onClusterItemRendered(clusterItem: T, marker: Marker) {}

    protected open fun shouldRenderAsCluster(cluster: Cluster<T>): Boolean = cluster.size >= 4

    internal fun render(clusters: Set<Cluster<T>>) {
        markers.forEach { clusterManager.markerCollection.remove(it) }
        markers.clear()
        for (cluster in clusters) {
            if (shouldRenderAsCluster(cluster)) {
                markers.add(clusterManager.markerCollection.addMarker(MarkerOptions().position(cluster.position)))
                continue
            }
            for (item in cluster.items) {
                val options = MarkerOptions().position(item.getPosition())
                onBeforeClusterItemRendered(item, options)
                val marker = clusterManager.markerCollection.addMarker(options)
                markers.add(marker)
                onClusterItemRendered(item, marker)
            }
        }
    }
}
