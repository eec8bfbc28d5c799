/*
 * PieChart fallbacks: sizes are in sp or dp, and weights are fractions of the chart radius.
 */
package app.meldazo.wanderlust.views

internal const val  DEFAULT_TEXT_SIZE_SP      = 12F
internal const val  DEFAULT_ICON_SIZE_DP      = 24F
internal const val  DEFAULT_DECOR_RING_WEIGHT = 0.25F
internal const val  DEFAULT_INNER_HOLE_WEIGHT = 0.28F
internal const val  START_ANGLE_OFFSET        = 270F
