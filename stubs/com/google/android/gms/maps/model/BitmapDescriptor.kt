// Stand-in for the Google Maps SDK's BitmapDescriptor and BitmapDescriptorFactory
// (play-services-maps is not in the build): a marker icon made from a bitmap. The stand-in map
// does not draw it; its size is the area of the marker that takes a tap.
package com.google.android.gms.maps.model

import android.graphics.Bitmap

class BitmapDescriptor internal constructor(internal val bitmap: Bitmap)

object BitmapDescriptorFactory {
    fun fromBitmap(image: Bitmap): BitmapDescriptor = BitmapDescriptor(image)
}
