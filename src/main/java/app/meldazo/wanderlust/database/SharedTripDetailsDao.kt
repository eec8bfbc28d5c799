/*
 * Room DAO over shared_trip_table, where each row ties a user to a trip and may carry a linked
 * trip id. Inserts, deletes and existence checks manage that membership. A null linked_trip_id
 * marks access not yet granted: getSharedTripsForUserLive turns it into a boolean, and
 * getSharedTripDetailsForUserNotInList uses it to find pending rows. Several queries join
 * trips_table and users to build display rows or LiveData, and the Firestore section exports each
 * trip's users.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.meldazo.wanderlust.firebase.FirestoreSharedUserForTrip

@Dao
interface SharedTripDetailsDao {
    /**
     * Re-inserting a trip and user pair overwrites the row, which also replaces its linked_trip_id
     * and last_update.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sharedTripDetails: SharedTripDetails)

    @Update
    fun update(sharedTripDetails: SharedTripDetails)

    @Delete
    fun delete(sharedTripDetails: SharedTripDetails)

    @Query("SELECT * FROM shared_trip_table ORDER BY user_id")
    fun getAllSharedTrips(): List<SharedTripDetails>

    @Query("SELECT * FROM shared_trip_table WHERE user_id = :userId ORDER BY last_update DESC")
    fun getAllSharedTripsForUser(userId: String) : List<SharedTripDetails>

    @Query("SELECT * FROM shared_trip_table WHERE trip_id = :tripId")
    fun getAllSharedTripDetailsForTrip(tripId: String) : List<SharedTripDetails>

    @Query("SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId AND user_id NOT IN (:usersList)")
    fun getOtherTravellersOnTrip(tripId: String, usersList: List<String>) : List<String>

    /**
     * Only rows still lacking a linked trip count, skipping trip ids the caller lists. With
     * several matches the newest by last_update sorts first and Room returns that row, or null if
     * none.
     */
    @Query("SELECT * FROM shared_trip_table WHERE user_id = :userId AND linked_trip_id IS NULL AND trip_id NOT IN (:tripIds) ORDER BY last_update DESC")
    fun getSharedTripDetailsForUserNotInList(userId: String, tripIds: List<String>): SharedTripDetails?

    @Query("SELECT t.tripId, t.tripName, t.tripStart, t.tripEnd, s.user_id AS userId, " +
            "s.linked_trip_id IS NOT NULL AS accessGranted, t.owner FROM shared_trip_table s " +
            "INNER JOIN trips_table t ON t.tripId = s.trip_id WHERE s.user_id = :userId ORDER BY s.last_update DESC")
    /**
     * accessGranted is computed in SQL as linked_trip_id IS NOT NULL, so it turns true once a
     * linked trip is set.
     */
    fun getSharedTripsForUserLive(userId: String): LiveData<List<SharedTrip>>

    @Query("SELECT * FROM shared_trip_table WHERE user_id = :userId AND trip_id = :tripId")
    fun getSharedTripDetailsForUserByTripId(userId: String, tripId: String): SharedTripDetails?

    @Query("SELECT EXISTS(SELECT * from shared_trip_table WHERE user_id = :userId)")
    fun doesUserHaveAnyTrips(userId: String): Boolean

    @Query("SELECT EXISTS(SELECT * from shared_trip_table WHERE trip_id = :tripId)")
    fun isTripSharedLive(tripId: String) : LiveData<Boolean>

    @Query("SELECT EXISTS(SELECT * from shared_trip_table WHERE trip_id = :tripId)")
    fun isTripShared(tripId: String) : Boolean

    @Query("SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId ORDER BY last_update DESC")
    fun getSharedUserIdsForTrip(tripId: String) : List<String>

    /**
     * Lists trips the given user is on but the current user is not, by excluding every trip id
     * that has a current-user row.
     */
    @Query("SELECT DISTINCT t.trip_id, t.trip_name, t.trip_start, t.trip_end, s.user_id, s.user_id FROM trips_table t " +
            "INNER JOIN shared_trip_table s ON t.trip_id = s.trip_id " +
            "WHERE s.user_id = :userId AND s.trip_id NOT IN (SELECT trip_id FROM shared_trip_table WHERE user_id = :currentUserId) " +
    "AND s.trip_id NOT NULL")
    fun getExistingTrips(userId: String, currentUserId: String): LiveData<List<Trip>>

    /**
     * EXCEPT subtracts users already on this trip from all users other than the current one who
     * appear in trips_table, and the set operation also drops duplicates.
     */
    @Query("SELECT DISTINCT t.user_id, u.user_name FROM trips_table t INNER JOIN users u ON t.user_id = u.user_id WHERE t.user_id != :currentUserId" +
            " EXCEPT SELECT DISTINCT s.user_id, u.user_name FROM shared_trip_table s INNER JOIN users u ON s.user_id = u.user_id WHERE trip_id = :tripId")
    fun getSharedUsersNotOnTrip(tripId: String, currentUserId: String): LiveData<List<SharedUser>>

    /**
     * True when any user other than userId is on the trip; if only userId is on it, false.
     */
    @Query("SELECT EXISTS(SELECT * from shared_trip_table WHERE trip_id = :tripId AND user_id != :userId)")
    fun areOtherSharedUsersOnTrip(userId: String, tripId: String): Boolean

    @Query("DELETE FROM shared_trip_table WHERE trip_id = :tripId")
    fun deleteAllSharedTripDetailsForTrip(tripId: String)

    @Query("DELETE FROM shared_trip_table")
    fun deleteAll()

    @Query("DELETE FROM shared_trip_table WHERE user_id = :userId")
    fun deleteAllSharedTripsForUser(userId: String)

    @Query("DELETE FROM shared_trip_table WHERE linked_trip_id = :tripId")
    fun removeAccessForDeletedLinkedTrip(tripId: String)

    /**
     * Removes the user's row whether the id matches as the shared trip or as the linked trip.
     */
    @Query("DELETE FROM shared_trip_table WHERE user_id = :userId AND (trip_id = :tripId OR linked_trip_id = :tripId)")
    fun removeUserFromTrip(tripId: String, userId: String)

    @Query("SELECT user_id, user_name FROM users WHERE user_id IN (SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId) AND user_id != :currentUserId " +
            "ORDER BY user_name")
    fun getTripCompanions(tripId: String, currentUserId: String): LiveData<List<TripCompanion>>

    @Query("SELECT user_id, user_name FROM users WHERE user_id IN (SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId) AND user_id != :currentUserId " +
            "ORDER BY user_name")
    fun getTravellersOnTrip(tripId: String, currentUserId: String): List<String>

    /**
     * Also checks the users table, so a shared row for a user missing from users does not count as
     * a companion.
     */
    @Query("SELECT EXISTS(SELECT user_id FROM users WHERE user_id IN (SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId) AND user_id != :userId)")
    fun hasCurrentTripCompanions(userId: String, tripId: String): LiveData<Boolean>

    @Query("SELECT EXISTS(SELECT * from shared_trip_table WHERE user_id = :userId AND trip_id = :tripId)")
    fun doesUserHaveAccessToSharedTrip(tripId: String, userId: String): Boolean

    /**
     * Looks in trips_table rather than shared_trip_table, unlike doesUserHaveAccessToSharedTrip.
     */
    @Query("SELECT EXISTS(SELECT * from trips_table WHERE user_id = :userId AND trip_id = :tripId)")
    fun isUserAddedToTrip(userId: String, tripId: String): Boolean

    @Query("SELECT DISTINCT user_id FROM users WHERE user_id IN (SELECT user_id FROM shared_trip_table WHERE trip_id = :tripId)")
    fun getUserIdsOnTrip(tripId: String): List<String>

    ////////// Query methods for firebase ////////

    @Query("SELECT DISTINCT user_id, linked_trip_id FROM shared_trip_table WHERE trip_id = :tripId")
    fun getSharedUsersForTrip(tripId: String): List<SharedUserForTrip>

    @Query("SELECT DISTINCT user_id, user_id FROM shared_trip_table WHERE trip_id = :tripId")
    fun getSharedUsersForFireStoreTrip(tripId: String): List<FirestoreSharedUserForTrip>

}
