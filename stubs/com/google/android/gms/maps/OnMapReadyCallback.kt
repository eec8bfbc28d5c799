// Stand-in for the Google Maps SDK's OnMapReadyCallback (play-services-maps is not in the build):
// told the GoogleMap of a MapView or SupportMapFragment once it can be used.
package com.google.android.gms.maps

fun interface OnMapReadyCallback {
    fun onMapReady(googleMap: GoogleMap)
}
