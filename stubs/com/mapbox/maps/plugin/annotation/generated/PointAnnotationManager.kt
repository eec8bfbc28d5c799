// Stand-in for the Mapbox Maps SDK's point annotation manager (com.mapbox.maps.plugin.annotation
// .generated, not served here): keeps the point annotations (map pins) created on a map, which
// the stand-in MapView does not draw.
package com.mapbox.maps.plugin.annotation.generated

import com.mapbox.maps.plugin.annotation.AnnotationPlugin

class PointAnnotationManager internal constructor() {

    private val annotations = mutableListOf<PointAnnotation>()
    private var nextId = 0L

    var iconAllowOverlap: Boolean? = null

    fun create(option: PointAnnotationOptions): PointAnnotation {
        val point = requireNotNull(option.point) { "PointAnnotationOptions has no point" }
        return PointAnnotation(nextId++, point, option.iconImage, option.iconSize, option.iconOffset)
            .also { annotations.add(it) }
    }

    fun delete(annotation: PointAnnotation) {
        annotations.remove(annotation)
    }

    fun deleteAll() {
        annotations.clear()
    }
}

fun AnnotationPlugin.createPointAnnotationManager(): PointAnnotationManager = PointAnnotationManager()
