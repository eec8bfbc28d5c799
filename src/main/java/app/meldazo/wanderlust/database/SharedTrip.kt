/*
 * Row shape for getSharedTripsForUserLive, whose column aliases match these property names.
 */
package app.meldazo.wanderlust.database

import java.time.LocalDate

data class SharedTrip (
    val tripId: String,
    val tripName: String,
    val tripStart: LocalDate? = null,
    val tripEnd: LocalDate? = null,
    val userId: String,
    var accessGranted: Boolean = false,
    var owner: String
)
