package app.meldazo.wanderlust.views

import android.graphics.drawable.Drawable

/**
 * A [data class] for [Slice]s of the [PieChart].
 *
 * @property color Slice colour in hex, prefix with #.
 * @property value Slice value.
 * @property drawable Icon to display in the centre of the slice.
 */
data class Slice(
    val color: String,
    val value: Float,
    val drawable: Drawable
)
