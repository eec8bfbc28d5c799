/*
 * Holds one user's settled amount in a currency, with name and optional photo.
 */
package app.meldazo.wanderlust.database

data class TotalSettledDebts(
    val userId: String,
    val name: String,
    val photo: String? = null,
    val currency: String,
    val settlementAmount: Double
)
