/*
 * Room DAO for the shared trip details table, with blocking reads and writes on rows keyed by
 * tripId and userId. Callers must run these calls off the main thread.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TempSharedTripDetailsDao {
    /**
     * The default conflict strategy aborts, so inserting an existing tripId and userId pair
     * throws.
     */
    @Insert
    fun insert(sharedTripDetails: TempSharedTripDetails)

    @Query("DELETE FROM shared_trip_details WHERE tripId = :tripId")
    fun deleteSharedTripDetailsForTrip(tripId: String)

    @Query("DELETE FROM shared_trip_details WHERE userId = :userId")
    fun deleteSharedTripDetailsForUser(userId: String)

    @Query("DELETE FROM shared_trip_details")
    fun deleteAll()

    /**
     * Rows are matched by tripId and userId, and nothing changes if no row has that pair.
     */
    @Update
    fun update(sharedTripDetails: TempSharedTripDetails)

    @Query("SELECT * FROM shared_trip_details")
    fun getAllSharedTripDetail(): List<TempSharedTripDetails>

    /**
     * Returns null when no row has this user and trip pair.
     */
    @Query("SELECT * FROM shared_trip_details WHERE userId = :userId AND tripId = :tripId")
    fun getSharedTripDetailsForUserByTripId(userId: String, tripId: String): TempSharedTripDetails?

    @Delete
    fun delete(sharedTripDetails: TempSharedTripDetails)
}
