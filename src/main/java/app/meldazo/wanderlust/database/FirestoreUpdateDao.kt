/*
 * Room DAO over firestore_update, where each row pairs an entity name with its last update
 * Instant. Reads come either as LiveData that re-emits on change or as a direct value.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface FirestoreUpdateDao {

    @Query("SELECT * FROM firestore_update where entity = :entity")
    fun getFirestoreUpdate(entity: String): LiveData<FirestoreUpdate?>

    @Query("SELECT * FROM firestore_update where entity = :entity")
    fun getFirestoreUpdateImmutable(entity: String): FirestoreUpdate?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(fireStoreUpdate: FirestoreUpdate)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(firestoreUpdates: List<FirestoreUpdate>)

    @Update
    fun update(fireStoreUpdate: FirestoreUpdate)

    @Delete
    fun delete(fireStoreUpdate: FirestoreUpdate)

    @Query("DELETE FROM firestore_update")
    fun deleteAll()

    /**
     * The delete and the bulk insert commit in one transaction, so readers never see the empty
     * table in between; through REPLACE, duplicate entities in the list collapse to the last one.
     */
    @Transaction
    fun clearAndPopulateFirestoreUpdates(firestoreUpdates: List<FirestoreUpdate>) {
        this.deleteAll()
        this.insert(firestoreUpdates)
    }

}
