/*
 * Holds one user's display name, optional photo and balance in a single currency.
 */
package app.meldazo.wanderlust.database

data class SharedUserBalance(
    val userId: String,
    val name: String,
    val photo: String? = null,
    val currency: String,
    val balance: Double
)
