/*
 * SectionHeader defaults, in dp; used as raw pixels without an AttributeSet.
 */
package app.meldazo.wanderlust.views

internal const val DEFAULT_TEXT_PADDING = 8
internal const val DEFAULT_LINE_WEIGHT  = 1
