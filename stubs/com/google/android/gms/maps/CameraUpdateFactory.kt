// Stand-in for the Google Maps SDK's CameraUpdateFactory and CameraUpdate (play-services-maps is
// not in the build): a camera move to a target at a zoom, for GoogleMap.moveCamera.
package com.google.android.gms.maps

import com.google.android.gms.maps.model.LatLng

class CameraUpdate internal constructor(internal val target: LatLng, internal val zoom: Float)

object CameraUpdateFactory {
    fun newLatLngZoom(latLng: LatLng, zoom: Float): CameraUpdate = CameraUpdate(latLng, zoom)
}
