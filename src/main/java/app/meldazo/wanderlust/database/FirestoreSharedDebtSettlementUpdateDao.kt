/*
 * Room DAO over firestoresharedsettlementupdate_table: it writes whole rows and reads or deletes
 * the stored Instant by tripId.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import java.time.Instant

@Dao
interface FirestoreSharedDebtSettlementUpdateDao {

    @Insert
    fun insert(firestoreSharedDebtSettlementUpdate: FirestoreSharedDebtSettlementUpdate)

    @Update
    fun update(firestoreSharedDebtSettlementUpdate: FirestoreSharedDebtSettlementUpdate)

    @Delete
    fun delete(firestoreSharedDebtSettlementUpdate: FirestoreSharedDebtSettlementUpdate)

    /**
     * Returns null when no row exists for tripId.
     */
    @Query("SELECT updateTime FROM firestoresharedsettlementupdate_table WHERE tripId == :tripId")
    fun getFirestoreUpdate(tripId: String): Instant?

    @Query("DELETE FROM firestoresharedsettlementupdate_table WHERE tripId == :tripId")
    fun deleteFirestoreUpdateByTripId(tripId: String)

    @Query("DELETE FROM firestoresharedsettlementupdate_table")
    fun deleteAll()

}
