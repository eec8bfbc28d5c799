/*
 * Pairs a currency string with a total settled amount in it.
 */
package app.meldazo.wanderlust.database

data class SummedDebtSettlementsAndCurrency(
    val currency: String,
    val totalSettledAmount: Double
)
