// Stand-in for the Mapbox Maps SDK's camera animation plugin (com.mapbox.maps.plugin.animation,
// not served here): with no map drawn there is nothing to animate, so flyTo moves the camera to
// its end position at once.
package com.mapbox.maps.plugin.animation

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapboxMap

fun MapboxMap.flyTo(cameraOptions: CameraOptions) = setCamera(cameraOptions)
