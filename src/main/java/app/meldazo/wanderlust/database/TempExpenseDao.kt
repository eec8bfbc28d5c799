/*
 * Gives blocking Room access to temp_expense_table: writes of one entity at a time, reads of every
 * row or of one id, and bulk deletes by trip, category, payment method or id.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface TempExpenseDao {
    /**
     * Uses Room's default abort strategy, so inserting an existing expenseId throws a constraint
     * error.
     */
    @Insert
    fun insert(expense: TempExpense)

    @Update
    fun update(expense: TempExpense)

    @Delete
    fun delete(expense: TempExpense)

    @Query("DELETE FROM temp_expense_table")
    fun deleteAll()

    @Query("SELECT * FROM temp_expense_table ORDER BY purchaseDateTime DESC")
    fun getAllExpenses(): List<TempExpense>

    @Query("SELECT * FROM temp_expense_table WHERE expenseId = :expenseId")
    fun getExpenseById(expenseId: String): TempExpense

    @Query("DELETE FROM temp_expense_table WHERE expenseId = :expenseId")
    fun deleteExpenseById(expenseId: String)

    @Query("DELETE FROM temp_expense_table WHERE categoryId = :categoryId")
    fun deleteExpensesForCategory(categoryId: String)

    /**
     * Matches only the paymentMethod column, so rows that name this id only in sharedPaymentMethod
     * are kept.
     */
    @Query("DELETE FROM temp_expense_table WHERE paymentMethod = :paymentId")
    fun deleteExpensesForPaymentMethod(paymentId: String)

    @Query("DELETE FROM temp_expense_table WHERE tripId = :tripId")
    fun deleteExpensesForTrip(tripId: String)

}
