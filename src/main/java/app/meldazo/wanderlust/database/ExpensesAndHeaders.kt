/*
 * Pairs DateHeader and expense lists; either may be null.
 */
package app.meldazo.wanderlust.database

data class ExpensesAndHeaders (
    var dateHeaders: List<DateHeader>?,
    var expenses: List<ExpenseOnList>?
)
