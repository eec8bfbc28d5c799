/*
 * Gives blocking Room access to the per-user shares of expenses, so one expense's split can be
 * read or removed as a set and one user's shares can be listed or removed. Lookups by both ids
 * match at most one row because that pair is the table's key.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TempSharedExpenseDetailsDao {
    /**
     * Inserting a second row for the same userId and expenseId aborts with a constraint error.
     */
    @Insert
    fun insert(sharedExpenseDetails: TempSharedExpenseDetails)

    @Update
    fun update(sharedExpenseDetails: TempSharedExpenseDetails)

    @Delete
    fun delete(sharedExpenseDetails: TempSharedExpenseDetails)

    @Query("SELECT * FROM temp_shared_expense_table")
    fun getAllTempSharedExpenseDetails(): List<TempSharedExpenseDetails>

    @Query("SELECT * FROM temp_shared_expense_table WHERE userId = :userId")
    fun getSharedExpenseDetailsForUser(userId: String): List<TempSharedExpenseDetails>

    @Query("SELECT * FROM temp_shared_expense_table WHERE expenseId = :expenseId")
    fun getSharedExpenseDetailsForExpense(expenseId: String): List<TempSharedExpenseDetails>

    @Query("SELECT * FROM temp_shared_expense_table WHERE expenseId = :expenseId AND userId = :userId")
    fun getSharedExpenseDetailsForUserByExpenseId(userId: String, expenseId: String): TempSharedExpenseDetails

    @Query("DELETE FROM temp_shared_expense_table WHERE expenseId = :expenseId")
    fun deleteSharedExpenseDetailsForExpense(expenseId: String)

    @Query("DELETE FROM temp_shared_expense_table WHERE userId = :userId")
    fun deleteSharedExpenseDetailsForUser(userId: String)

    @Query("DELETE FROM temp_shared_expense_table")
    fun deleteAll()

    /**
     * Returns each expense this user has a share in, since the key already allows only one row per
     * user and expense.
     */
    @Query("SELECT DISTINCT expenseId FROM temp_shared_expense_table WHERE userId = :userId")
    fun getSharedExpenseIdsForUser(userId: String): List<String>

    @Query("SELECT DISTINCT userId FROM temp_shared_expense_table WHERE expenseId = :expenseId")
    fun getSharedUserIdsForExpense(expenseId: String): List<String>
}
