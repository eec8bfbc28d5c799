/*
 * Room row tying one user to one trip, keyed by the pair; queries treat a null linked_trip_id as
 * access not yet granted.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.Instant

@Entity(tableName = "shared_trip_table", primaryKeys = ["trip_id", "user_id"])
data class SharedTripDetails(

    @ColumnInfo(name = "trip_id")
    var tripId: String,

    @ColumnInfo(name = "user_id")
    var userId: String,

    @ColumnInfo(name = "linked_trip_id")
    var linkedId: String? = null,

    @ColumnInfo(name = "last_update")
    var lastUpdate: Instant,
)
