package app.meldazo.wanderlust.database

import java.time.LocalDate

//data class to hold the result of a query to get all the trips along with the total spent for each one
data class TripWithTotalSpent (
    val tripId: String,
    val tripName: String,
    val tripStart: LocalDate? = null,
    val tripEnd: LocalDate? = null,
    val tripImage: String? = null,

    val homeCurrency: String,
    val tripBudget: Int? = null,
    val tripTotalSpend: Double = 0.0
)
