/*
 * Plain holder pairing a date string with that day's expense total.
 */
package app.meldazo.wanderlust.database

data class DateHeader (
        var date: String,
        var dayExpenseTotal: Double,
        var homeCurrency: String
)
