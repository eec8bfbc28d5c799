/*
 * Bundles bar chart data with optional trip start and end dates, both null by default.
 */
package app.meldazo.wanderlust.database

import app.meldazo.wanderlust.views.BarChartData

data class BarChartDataWithTripDates(
    val barChartData: BarChartData,
    val tripStart: String? = null,
    val tripEnd: String? = null,
)
