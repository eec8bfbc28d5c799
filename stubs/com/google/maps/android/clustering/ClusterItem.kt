// Stand-in for android-maps-utils' ClusterItem (android-maps-utils is not in the build): an item a
// ClusterManager places on the map at its position, with its title and snippet; a null z-index
// keeps the default drawing order.
package com.google.maps.android.clustering

import com.google.android.gms.maps.model.LatLng

interface ClusterItem {
    fun getPosition(): LatLng
    fun getTitle(): String?
    fun getSnippet(): String?
    fun getZIndex(): Float?
}
