/*
 * Pairs a trip's id, name and optional start and end dates with its list of travellers.
 */
package app.meldazo.wanderlust.database

import java.time.LocalDate

data class ExistingTripWithTravellers(
    val tripId: String,
    val tripName: String,
    val tripStart: LocalDate?,
    val tripEnd: LocalDate?,
    val travellers: List<String>,
)
