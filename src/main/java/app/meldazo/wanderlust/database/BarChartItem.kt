/*
 * Holds one bar's date string and its total expense, both mutable.
 */
package app.meldazo.wanderlust.database

data class BarChartItem(
    var date: String,
    var totalExpense: Double,
)
