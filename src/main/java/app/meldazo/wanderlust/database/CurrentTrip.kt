/*
 * Room entity for the CurrentTrips table, keyed only by the trip id.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
        tableName = "CurrentTrips"
)data class CurrentTrip (
        @PrimaryKey(autoGenerate = false)
        @ColumnInfo(name = "tripId") val tripId: String
) : LivePreference()
