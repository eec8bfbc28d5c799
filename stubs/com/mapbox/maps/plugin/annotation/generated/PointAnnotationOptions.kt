// Stand-in for the Mapbox Maps SDK's PointAnnotationOptions (com.mapbox.maps.plugin.annotation
// .generated, not served here): what a point annotation (map pin) is made from.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point

class PointAnnotationOptions {
    internal var point: Point? = null
    internal var iconImage: Bitmap? = null
    internal var iconSize: Double? = null
    internal var iconOffset: List<Double>? = null

    fun withPoint(point: Point): PointAnnotationOptions = apply { this.point = point }

    fun withIconImage(iconImage: Bitmap): PointAnnotationOptions = apply { this.iconImage = iconImage }

    fun withIconSize(iconSize: Double): PointAnnotationOptions = apply { this.iconSize = iconSize }

    fun withIconOffset(iconOffset: List<Double>): PointAnnotationOptions =
        apply { this.iconOffset = iconOffset }
}
