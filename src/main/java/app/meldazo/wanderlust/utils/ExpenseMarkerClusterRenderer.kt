/*
 * Draws every expense item on a Google map as its own marker, never merging items into clusters.
 * Before a marker is added, a bitmap is built from a pin tinted with the item's colour string,
 * with the item's icon drawn on top. If either drawable fails to load, the default marker is used.
 * After the marker exists, the item's tag is copied onto it.
 */
package app.meldazo.wanderlust.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.ExpenseMarkerItem

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.Cluster
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer

class ExpenseMarkerClusterRenderer(
    private val context: Context,
    map: GoogleMap?,
    clusterManager: ClusterManager<ExpenseMarkerItem>
) : DefaultClusterRenderer<ExpenseMarkerItem>(context, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: ExpenseMarkerItem, markerOptions: MarkerOptions) {
        // This is null only when a drawable resource fails to load; a colour string that
        // Color.parseColor cannot read throws instead of falling back.
        val bitmapDescriptor = getBitmapDescriptor(item.markerIcon, item.markerColour)
        if (bitmapDescriptor != null)
            markerOptions.icon(bitmapDescriptor)
        else
            super.onBeforeClusterItemRendered(item, markerOptions)
    }

    override fun onClusterItemRendered(clusterItem: ExpenseMarkerItem, marker: Marker) {
        // This is set after rendering because the Marker object exists only at this point; code
        // holding the Marker can then read the item's markerTag.
        marker.tag = clusterItem.markerTag
        super.onClusterItemRendered(clusterItem, marker)
    }

    override fun shouldRenderAsCluster(cluster: Cluster<ExpenseMarkerItem>): Boolean {
        // Returning false for every cluster keeps each item as a separate marker at all zoom
        // levels.
        return false
    }

    // Draws the tinted map pin and places the scaled icon centred in its upper part
    private fun getBitmapDescriptor(@DrawableRes drawableId: Int, markerColour: String): BitmapDescriptor? {

        val drawable: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_map_pin_filled_48) ?: return null
        val drawablePinColour = Color.parseColor(markerColour)
        drawable.setTint(drawablePinColour)
        drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

        val drawableIcon: Drawable = ContextCompat.getDrawable(context, drawableId) ?: return null
        val drawableIconColour = ContextCompat.getColor(context, R.color.colorMapIcon)
        val drawableIconScale = 0.9
        val drawableIconWidth = (drawableIcon.intrinsicWidth * drawableIconScale).toInt()
        val drawableIconHeight = (drawableIcon.intrinsicHeight * drawableIconScale).toInt()
        drawableIcon.setTint(drawableIconColour)
        // The scaled icon is centred horizontally and starts 20 pixels below the top. For example,
        // a 48-wide pin with a 24-wide icon gives a scaled width of 21 (24 × 0.9 = 21.6,
        // truncated). Halving that rounds down to 10, so the bounds run from 14 to 34.
        drawableIcon.setBounds(drawable.intrinsicWidth / 2 - drawableIconWidth / 2,
            20,
            drawable.intrinsicWidth / 2 + drawableIconWidth / 2,
            drawableIconHeight + 20)

        val bitmap = Bitmap.createBitmap(drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)
        drawable.draw(canvas)
        // The icon is drawn after the pin so it sits over the pin's upper part.
        drawableIcon.draw(canvas)
        return BitmapDescriptorFactory.fromBitmap(bitmap)
    }
}
