/*
 * Plain value holding one expense's purchase date, total, group and budget dates, which may be
 * null.
 */
package app.meldazo.wanderlust.database

data class ExpenseForChartFunctions (
    var expenseId: String,
    var purchaseDate: String,
    var budgetStart: String?,
    var budgetEnd: String?,
    var expenseTotal: Double,
    var groupId: String
)
