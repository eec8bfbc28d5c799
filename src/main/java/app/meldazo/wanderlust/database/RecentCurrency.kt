/*
 * Wraps one currency string as a LivePreference; data-class equality compares just that string.
 */
package app.meldazo.wanderlust.database

data class RecentCurrency(val recentCurrency: String): LivePreference()
