/*
 * Wraps one country string as a LivePreference; data-class equality compares just that string.
 */
package app.meldazo.wanderlust.database

data class RecentCountry(val recentCountry: String): LivePreference()
