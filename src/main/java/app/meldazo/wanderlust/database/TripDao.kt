/*
 * Room DAO over trips_table that runs writes, single-trip lookups (returned directly or as
 * LiveData) and list queries. Several queries limit rows to the current user. They take the uid of
 * the users row where isCurrentUser = 1 and match it against the tripOwner, manualGroup,
 * googleGroup, merged and splitRead columns. Methods that don't return LiveData block the calling
 * thread. LiveData methods re-emit whenever the table changes.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import java.time.LocalDate

@Dao
interface TripDao {
    /**
     * Room's default ABORT strategy applies, so inserting a row that clashes on a unique key
     * throws instead of replacing it.
     */
    @Insert
    fun insert(trip: Trip)

    @Update
    fun update(trip: Trip)

    @Delete
    fun delete(trip: Trip)

    @Query("DELETE FROM trips_table")
    fun deleteAll()

    @Query("DELETE FROM trips_table WHERE tripId = :tripId")
    fun deleteTripById(tripId: String)

    @Query("SELECT * FROM trips_table ORDER BY tripStart DESC")
    fun getAllTrips(): LiveData<List<Trip>>

    @Query("SELECT tripStart FROM trips_table WHERE tripId = :tripId")
    fun getStartDate(tripId: String): LocalDate

    @Query("SELECT * FROM trips_table WHERE tripId = :tripId")
    fun getTrip(tripId: String): Trip?

    @Query("SELECT * FROM trips_table WHERE tripId = :tripId")
    fun getTripLive(tripId: String): LiveData<Trip?>

    @Query("SELECT * FROM trips_table WHERE tripId = :tripId")
    fun doesTripExist(tripId: String): Boolean

    /**
     * IFNULL prefers firebaseTripImage and falls back to tripImage: "a" with "b" gives "a", and
     * NULL with "b" gives "b".
     */
    @Query("SELECT IFNULL(firebaseTripImage, tripImage) FROM trips_table WHERE tripId = :tripId")
    fun getImageUri(tripId: String): String

    @Query("SELECT * FROM trips_table WHERE homeCurrency = :currencyCode LIMIT 1")
    fun doesCurrencyHaveTrips(currencyCode: String): Boolean

    /**
     * Returns the trip with the earliest start from today on that the current user belongs to.
     * With no isCurrentUser row, the subquery is NULL, IN matches nothing, and null comes back.
     */
    @Query("SELECT * FROM trips_table WHERE tripStart >= CURRENT_DATE AND (SELECT uid FROM users WHERE isCurrentUser = 1 ) IN (tripOwner, manualGroup, googleGroup, merged, splitRead) ORDER BY tripStart ASC LIMIT 1")
    fun getNextTrip(): Trip?

    //get all trips with their total spend
    @Query("""SELECT 
        t.tripId,
        t.tripName,
        t.tripStart,
        t.tripEnd,
        CASE
            WHEN t.firebaseTripImage IS NOT NULL THEN t.firebaseTripImage
            ELSE t.tripImage
            END AS tripImage,
        t.tripBudget,
        t.homeCurrency,
        COALESCE(SUM(e.amount * e.conversionRateToHome), 0) AS tripTotalSpend
        FROM trips_table t
        LEFT JOIN expenses_table e
        ON t.tripId = e.tripId
        WHERE (SELECT uid FROM users WHERE isCurrentUser = 1 ) IN (t.tripOwner, t.manualGroup, t.googleGroup, t.merged, t.splitRead)
        GROUP BY t.tripId
        ORDER BY t.tripStart DESC""")
    /**
     * The LEFT JOIN keeps trips that have no expenses, and COALESCE turns their NULL sum into 0.
     * Each expense is converted before summing, so 10 at rate 1.5 plus 20 at rate 1.0 gives 35.0.
     */
    fun getAllTripsWithTotalSpent(userId: String): LiveData<List<TripWithTotalSpent>>

    @Query("SELECT homeCurrency FROM trips_table WHERE tripId = :tripId")
    fun getHomeCurrency(tripId: String): LiveData<String>

    @Query("SELECT homeCurrency FROM trips_table WHERE tripId = :tripId")
    fun getHomeCurrencyImmutable(tripId: String): String

    /**
     * An empty id list makes NOT IN match every trip that has a tripImage.
     */
    @Query("SELECT * FROM trips_table WHERE tripId NOT IN (:tripIds) AND tripImage IS NOT NULL")
    fun getTripsWithImagesNotInList(tripIds: List<String>): List<Trip>

    @Query("""SELECT EXISTS(
        SELECT 1 
        FROM trips_table
        WHERE tripId = :tripId
        AND (:currentUserId IN (tripOwner, manualGroup, googleGroup, merged)))""")
    /**
     * True when the user appears in any of four columns, not just tripOwner. Unlike getNextTrip,
     * splitRead is not checked.
     */
    fun isCurrentUserTripOwner(tripId: String, currentUserId: String): LiveData<Boolean>

    @Query("SELECT * FROM trips_table WHERE tripOwner = :userId")
    fun getTripsOwnedByUser(userId: String): List<Trip>

    @Query("SELECT * FROM trips_table WHERE tripId NOT IN (:tripIds)")
    fun getTripsNotInList(tripIds: List<String>): List<Trip>
}
