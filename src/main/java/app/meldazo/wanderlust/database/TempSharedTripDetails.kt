/*
 * Room row linking a trip and a user, keyed by the tripId and userId pair together.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import java.time.Instant

@Entity(tableName = "shared_trip_details", primaryKeys =  ["tripId", "userId"])
data class TempSharedTripDetails(
    var tripId: String,
    var userId: String,
    var linkedId: String? = null,
    var lastUpdate: Instant
    )
