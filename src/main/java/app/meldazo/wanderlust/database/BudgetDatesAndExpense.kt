/*
 * Groups an optional budget date range with purchase and expense amounts and currencies, all
 * nullable.
 */
package app.meldazo.wanderlust.database

data class BudgetDatesAndExpense(
    val budgetDates: Pair<String, String>?,
    val purchaseAmount: Double?,
    val purchaseCurrency: String?,
    val expenseTotal: Double?,
    val homeCurrency: String?
)
