/*
 * Room DAO for Payment rows. Inserts replace any row with the same paymentId, and lists come back
 * as LiveData so observers see later changes. clearAndPopulatePaymentMethods swaps out the whole
 * table in one step.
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
interface PaymentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(payments: List<Payment>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(payment: Payment)

    @Update
    fun update(payment: Payment)

    @Delete
    fun delete(payment: Payment)

    @Query("SELECT * FROM Payment ORDER BY paymentHidden ASC, paymentName ASC" ) //Ascending = smallest first, 1 is true, 0 is false
    fun getAllPaymentMethods(): LiveData<List<Payment>>

    @Query("SELECT * FROM Payment WHERE paymentHidden = 0" )
    fun getShownPaymentMethods(): LiveData<List<Payment>>

    @Query("SELECT * FROM Payment where paymentId IS :paymentId")
    fun getPaymentDetails(paymentId: String): Payment

    @Query("DELETE FROM Payment")
    fun deleteAll()

    @Query("DELETE FROM Payment WHERE paymentId = :paymentId")
    fun deletePaymentById(paymentId: String)

    /**
     * Delete and insert run in one transaction, so observers never see the empty table in between,
     * and a failed insert rolls back the delete.
     */
    @Transaction
    fun clearAndPopulatePaymentMethods(paymentMethods: List<Payment>){
        deleteAll()
        insert(paymentMethods)
    }

    /**
     * Room binds one parameter per id. With an empty list, NOT IN () matches every row.
     */
    @Query("SELECT * FROM Payment WHERE paymentId NOT IN (:paymentIds)")
    fun getPaymentMethodsNotInList(paymentIds: List<String>): List<Payment>

    @Query("SELECT EXISTS(SELECT * FROM Payment WHERE paymentId = :paymentId)")
    fun doesPaymentMethodExist(paymentId: String): Boolean
}
