/*
 * Carries an expense's id, purchase date and optional budget range as plain strings.
 */
package app.meldazo.wanderlust.database

data class DistributedExpenseDates(
    val expenseId: String,
    val purchaseDate: String,
    val budgetStart: String?,
    val budgetEnd: String?,
)
