/*
 * Holds one on/off preference, off by default, as a LivePreference.
 */
package app.meldazo.wanderlust.database

data class MinimiseBalances(
    val minimiseBalances: Boolean = false
) : LivePreference()
