/*
 * Room entity for one trip, with optional dates, images and budget.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.LocalDate

@Entity(tableName = "trips_table")
data class Trip(
    @PrimaryKey(autoGenerate = false)
    val tripId: String,
    val tripName: String,
    val tripStart: LocalDate?= null,
    val tripEnd: LocalDate?= null,
    val tripImage: String?= null,
    val firebaseTripImage: String? = null,
    val homeCurrency: String,
    val tripBudget: Int?= null,
    val owner: String,
    var lastUpdate: Instant
    ){
        /**
         * Returns only the trip name, so anything that renders a Trip through toString shows just
         * that.
         */
        override fun toString(): String {
                return this.tripName
        }
    }
