// Stand-in for the Mapbox Maps SDK's annotation plugin (com.mapbox.maps.plugin.annotation, not
// served here): a MapView's annotation plugin, from which annotation managers are created.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView

class AnnotationPlugin internal constructor()

val MapView.annotations: AnnotationPlugin
    get() = annotationPlugin
