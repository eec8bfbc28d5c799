// Stand-in for the Mapbox Maps SDK's PointAnnotation (com.mapbox.maps.plugin.annotation
// .generated, not served here): a map pin created by a PointAnnotationManager.
package com.mapbox.maps.plugin.annotation.generated

import android.graphics.Bitmap
import com.mapbox.geojson.Point

class PointAnnotation internal constructor(
    internal val id: Long,
    internal val point: Point,
    internal val iconImage: Bitmap?,
    internal val iconSize: Double?,
    internal val iconOffset: List<Double>?
)
