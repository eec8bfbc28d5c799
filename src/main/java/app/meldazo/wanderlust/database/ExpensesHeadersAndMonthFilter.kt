/*
 * Pairs DateHeader and expense lists with a filter month; every field is nullable.
 */
package app.meldazo.wanderlust.database

import java.time.YearMonth

data class ExpensesHeadersAndMonthFilter(
    var dateHeaders: List<DateHeader>?,
    var expenses: List<ExpenseOnList>?,
    var filterMonth: YearMonth?
)
