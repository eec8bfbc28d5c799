// Stand-in for android-maps-utils' MarkerManager (android-maps-utils is not in the build): keeps
// markers of a GoogleMap in collections, each with its own info-window adapter and info-window
// click listener. Made for a map, it becomes that map's info-window adapter and info-window click
// listener and passes each call on to the collection of the marker concerned.
package com.google.maps.android.collections

import android.view.View
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MarkerManager(private val map: GoogleMap) : GoogleMap.InfoWindowAdapter, GoogleMap.OnInfoWindowClickListener {

    private val owners = mutableMapOf<Marker, Collection>()

    init {
        map.setInfoWindowAdapter(this)
        map.setOnInfoWindowClickListener(this)
    }

    fun newCollection(): Collection = Collection()

    override fun getInfoWindow(marker: Marker): View? = owners[marker]?.infoWindowAdapter?.getInfoWindow(marker)

    override fun getInfoContents(marker: Marker): View? = owners[marker]?.infoWindowAdapter?.getInfoContents(marker)

    override fun onInfoWindowClick(marker: Marker) {
        owners[marker]?.infoWindowClickListener?.onInfoWindowClick(marker)
    }

    inner class Collection {
        internal var infoWindowAdapter: GoogleMap.InfoWindowAdapter? = null
        internal var infoWindowClickListener: GoogleMap.OnInfoWindowClickListener? = null

        fun addMarker(opts: MarkerOptions): Marker = map.addMarker(opts).also { owners[it] = this }

        fun remove(marker: Marker): Boolean {
            if (owners[marker] !== this) return false
            owners.remove(marker)
            marker.remove()
            return true
        }

        fun setInfoWindowAdapter(infoWindowAdapter: GoogleMap.InfoWindowAdapter?) {
            this.infoWindowAdapter = infoWindowAdapter
        }

        fun setOnInfoWindowClickListener(infoWindowClickListener: GoogleMap.OnInfoWindowClickListener?) {
            this.infoWindowClickListener = infoWindowClickListener
        }
    }
}
