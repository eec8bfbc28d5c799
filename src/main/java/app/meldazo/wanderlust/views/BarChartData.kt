/*
 * Bundles the bars and currency string that replaceBars loads into a BarChart.
 */
package app.meldazo.wanderlust.views

data class BarChartData(
    val bars: ArrayList<Bar>,
    val currency: String
)
