/*
 * Holds today's spent total, an optional daily budget and the home currency.
 */
package app.meldazo.wanderlust.database

data class TodayBudget(
    val todaySpent: Double,
    val todayBudget: Int?,
    val homeCurrency: String
)
