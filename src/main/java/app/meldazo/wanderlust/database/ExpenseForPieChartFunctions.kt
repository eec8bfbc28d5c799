/*
 * Plain value for one expense with its purchase country, home currency, and group and category
 * names, icons and colours; both budget dates may be null.
 */
package app.meldazo.wanderlust.database

data class ExpenseForPieChartFunctions (
    var expenseId: String,
    var purchaseDate: String,
    var purchaseCountry: String,
    var budgetStart: String?,
    var budgetEnd: String?,
    var expenseTotal: Double,
    var homeCurrency: String,
    var groupId: String,
    var groupName: String,
    var groupIcon: String,
    var groupColour: String,
    var categoryId: String,
    var categoryName: String,
    val categoryIcon: String,
    val categoryColour: String
)
