package app.meldazo.wanderlust.database

// One slice of a pie chart with its summed expense
data class PieChartItem(
    var itemId: Int = 0,
    var itemName: String,
    var itemIcon: String,
    var itemColour: String,
    var itemExpense: Double,
    var itemCurrency: String,
)
