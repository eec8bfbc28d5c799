// Stand-in for android-maps-utils' Cluster (android-maps-utils is not in the build): items grouped
// by the clustering algorithm, placed at one position.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

interface Cluster<T : ClusterItem> {
    val position: LatLng
    val items: Collection<T>
    val size: Int
}
