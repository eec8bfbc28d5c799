// Stand-in for the Google Maps SDK's CameraPosition (play-services-maps is not in the build): where
// a map's camera looks (its target) and its zoom.
package com.google.android.gms.maps.model

class CameraPosition(val target: LatLng, val zoom: Float)
