package app.meldazo.wanderlust.views

/**
 * One bar of BarChart: its label (an ISO date, a month name or a week number), the amount spent
 * and the budget for that bar, null when there is none.
 */
data class Bar(
    val date: String,
    val spent: Float,
    val budget: Float?
)
