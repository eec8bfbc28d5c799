/*
 * Groups one trip's id, name, optional start and end dates and access flags with the names of its
 * other travellers.
 */
package app.meldazo.wanderlust.database

import java.time.LocalDate

data class SharedTripWithOtherTravellers(
    val tripId: String,
    val tripName: String,
    val tripStart: LocalDate?,
    val tripEnd: LocalDate?,
    val userId: String,
    val accessGranted: Boolean,
    val isTripOwner: Boolean,
    val otherTravellers: List<String>
)
