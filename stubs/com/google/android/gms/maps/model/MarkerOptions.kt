// Stand-in for the Google Maps SDK's MarkerOptions (play-services-maps is not in the build): the
// position, icon, title and snippet of a marker to add to a map.
package com.google.android.gms.maps.model

class MarkerOptions {
    internal var position: LatLng? = null
    internal var icon: BitmapDescriptor? = null
    internal var title: String? = null
    internal var snippet: String? = null

    fun position(latLng: LatLng): MarkerOptions = apply { position = latLng }

    /** A null icon gives the default marker. */
    fun icon(iconDescriptor: BitmapDescriptor?): MarkerOptions = apply { icon = iconDescriptor }

    fun title(title: String?): MarkerOptions = apply { this.title = title }

    fun snippet(snippet: String?): MarkerOptions = apply { this.snippet = snippet }
}
