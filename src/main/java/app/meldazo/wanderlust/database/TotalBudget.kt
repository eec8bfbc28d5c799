/*
 * Holds a trip's total spent, its optional budget and the home currency.
 */
package app.meldazo.wanderlust.database

data class TotalBudget(
    val totalSpent: Double,
    val tripBudget: Int?,
    val homeCurrency: String
)
