/*
 * Pairs a balance amount with the currency it is in.
 */
package app.meldazo.wanderlust.database

data class BalanceAndCurrency(
    val currency: String,
    val balance: Double,
)
