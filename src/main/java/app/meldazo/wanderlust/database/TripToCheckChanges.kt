/*
 * Snapshot of a trip's editable fields plus its owner, with dates, images and budget left
 * optional.
 */
package app.meldazo.wanderlust.database

import java.time.LocalDate

data class TripToCheckChanges(
    var tripId: String,
    var tripName: String,
    var tripStart: LocalDate? = null,
    var tripEnd: LocalDate? = null,
    var tripImage: String? = null,
    var firebaseTripImage: String? = null,
    var homeCurrency: String,
    var tripBudget: Int? = null,

    val owner: String
)
