// Stand-in for android-maps-utils' NonHierarchicalDistanceBasedAlgorithm (android-maps-utils is not
// in the build): groups items that lie within a distance (in dp on the screen at the map's zoom) of
// an item not yet grouped, taken in the order the items were added; the cluster stands at that item.
package com.google.maps.android.clustering.algo

import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterItem
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.pow
import kotlin.math.sin

class NonHierarchicalDistanceBasedAlgorithm<T : ClusterItem> {

    private var maxDistance = 100

    fun setMaxDistanceBetweenClusteredItems(maxDistance: Int) {
        this.maxDistance = maxDistance
    }

    internal fun getClusters(items: Collection<T>, zoom: Float): Set<Cluster<T>> {
        // The distance as a share of the world's width (256 dp at zoom 0).
        val span = maxDistance / (256.0 * 2.0.pow(zoom.toDouble()))
        val left = items.toMutableList()
        val clusters = mutableSetOf<Cluster<T>>()
        while (left.isNotEmpty()) {
            val centre = world(left.first().getPosition())
            val members = left.filter { item ->
                val point = world(item.getPosition())
                abs(point.first - centre.first) <= span && abs(point.second - centre.second) <= span
            }
            left.removeAll { item -> members.any { it === item } }
            clusters.add(GroupedItems(members.first().getPosition(), members))
        }
        return clusters
    }

    /** Web Mercator x and y of [latLng], each 0..1 over the world. */
    private fun world(latLng: LatLng): Pair<Double, Double> {
        val s = sin(Math.toRadians(latLng.latitude.coerceIn(-85.05112878, 85.05112878)))
        return (latLng.longitude + 180.0) / 360.0 to 0.5 - ln((1 + s) / (1 - s)) / (4 * PI)
    }

    private class GroupedItems<T : ClusterItem>(override val position: LatLng, override val items: List<T>) : Cluster<T> {
        override val size: Int
            get() = items.size
    }
}
