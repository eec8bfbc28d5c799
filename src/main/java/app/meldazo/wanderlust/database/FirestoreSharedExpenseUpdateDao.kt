/*
 * Room DAO over firestoresharedexpenseupdate_table, keyed by trip id. It reads a trip's stored
 * update Instant and inserts, updates or deletes those rows, either for one trip or all at once.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.time.Instant

@Dao
interface FirestoreSharedExpenseUpdateDao {

    /**
     * Selects only the time column and returns null when the trip has no row yet.
     */
    @Query("SELECT updateTime FROM firestoresharedexpenseupdate_table where tripId = :tripId")
    fun getFirestoreUpdate(tripId: String): Instant?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(firestoreSharedExpenseUpdate: FirestoreSharedExpenseUpdate)

    @Update
    fun update(firestoreSharedExpenseUpdate: FirestoreSharedExpenseUpdate)

    @Delete
    fun delete(firestoreSharedExpenseUpdate: FirestoreSharedExpenseUpdate)

    @Query("DELETE FROM firestoresharedexpenseupdate_table")
    fun deleteAll()

    @Query("DELETE FROM firestoresharedexpenseupdate_table where tripId = :tripId")
    fun deleteFirestoreUpdateByTripId(tripId: String)
}
