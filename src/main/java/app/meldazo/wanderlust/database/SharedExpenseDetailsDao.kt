/*
 * Room DAO over shared_expense_table, where each row is one user's share of one expense. Writes
 * keep the one-row-per-pair key, and lookups report which users share an expense and which
 * expenses a user shares. The balance queries join shares back to expenses_table to add the
 * description, totals, currency and payer for one trip, and return LiveData. The Firestore section
 * sums shares per user.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import app.meldazo.wanderlust.firebase.FirestoreSharedAmount

@Dao
interface SharedExpenseDetailsDao {
    /**
     * A second insert for the same expense_id and user_id pair overwrites the earlier row instead
     * of failing, so a share can be rewritten by inserting it again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(sharedExpenseDetails: SharedExpenseDetails)

    @Update
    fun update(sharedExpenseDetails: SharedExpenseDetails)

    @Delete
    fun delete(sharedExpenseDetails: SharedExpenseDetails)

    @Query("DELETE FROM shared_expense_table")
    fun deleteAll()

    /**
     * Clears every user's share of this one expense; rows for other expenses stay.
     */
    @Query("DELETE FROM shared_expense_table WHERE expense_id = :expenseId")
    fun deleteAllSharedExpenseDetailsForExpense(expenseId: String)

    @Query("SELECT * FROM shared_expense_table WHERE expense_id = :expenseId")
    fun getSharedExpenseDetailsForExpense(expenseId: String): List<SharedExpenseDetails>

    @Query("SELECT * FROM shared_expense_table WHERE user_id = :userId AND expense_id = :expenseId")
    fun getSharedExpenseDetails(userId: String, expenseId: String): SharedExpenseDetails

    @Query(
        "SELECT DISTINCT user_id FROM shared_expense_table WHERE expense_id = :expenseId"
    )
    fun getSharedUserIdsForExpense(expenseId: String): List<String>

    @Query("SELECT EXISTS(SELECT * from shared_expense_table WHERE user_id = :userId)")
    fun doesUserHaveSharedExpenses(userId: String): Boolean

    @Query("SELECT DISTINCT expense_id FROM shared_expense_table WHERE user_id = :userId")
    fun getSharedExpenseIdsForUser(userId: String): List<String>

    @Query("SELECT EXISTS(SELECT * from shared_expense_table WHERE expense_id = :expenseId)")
    fun isExpenseShared(expenseId: String): Boolean

    @Query("SELECT * FROM shared_expense_table WHERE user_id = :userId")
    fun getAllSharedExpensesForUser(userId: String) : List<SharedExpenseDetails>

    /**
     * expenses_table is joined twice: e restricts rows to the current user's expenses on the trip,
     * and es, matched on the same expense_id, supplies the expense id and payer id. Rows come
     * grouped by the share's payer_id.
     */
    @Query("SELECT es.expense_id, es.payer_id, se.user_id, e.description, se.amount, e.amount, e.currency FROM expenses_table e " +
            "INNER JOIN shared_expense_table se on se.expense_id = e.expense_id " +
            "INNER JOIN expenses_table es on es.expense_id = se.expense_id " +
            "WHERE e.user_id = :currentUserId AND e.trip_id = :tripId " +
            "ORDER BY se.payer_id")
    fun getSharedUserBalances(tripId: String, currentUserId: String): LiveData<List<SharedUserBalance>>

    @Query("SELECT es.expense_id, es.payer_id, se.user_id, e.description, se.amount, e.amount, e.currency FROM expenses_table e " +
            "INNER JOIN shared_expense_table se on se.expense_id = e.expense_id " +
            "INNER JOIN expenses_table es on es.expense_id = se.expense_id " +
            "WHERE e.user_id = :currentUserId AND e.trip_id = :tripId " +
            "ORDER BY se.payer_id")
    /**
     * Runs the same SQL as getSharedUserBalances, so both observers receive identical rows.
     */
    fun getSharedUserBalancesForDebtSettlement(tripId: String, currentUserId: String): LiveData<List<SharedUserBalance>>

    @Query("SELECT es.expense_id, es.payer_id, se.user_id, e.description, se.amount, e.amount, e.currency FROM expenses_table e " +
            "INNER JOIN shared_expense_table se on se.expense_id = e.expense_id " +
            "INNER JOIN expenses_table es on es.expense_id = se.expense_id " +
            "WHERE e.user_id = :currentUserId AND e.trip_id = :tripId AND se.user_id = :sharedUserId")
    /**
     * Adds a filter on the sharing user's id to the same join and maps the result to a single
     * BalanceAndCurrency.
     */
    fun getSingleSharedUserBalanceForDebtSettlement(sharedUserId: String, tripId: String, currentUserId: String): LiveData<BalanceAndCurrency>


    ////////// Query methods for firebase ////////

    @Query("SELECT user_id AS user_id, SUM(amount) AS amount FROM shared_expense_table WHERE expense_id = :expenseId GROUP BY user_id")
    fun getSharedAmountsForFirestoreExpense(expenseId: String): List<FirestoreSharedAmount>

    @Query("SELECT EXISTS(SELECT * from shared_expense_table se INNER JOIN expenses_table e ON se.expense_id = e.expense_id " +
            "WHERE se.user_id = :userId AND e.trip_id = :tripId)")
    /**
     * True as soon as one of the user's shares belongs to an expense whose trip_id matches; a user
     * with shares only on other trips gets false.
     */
    fun doesUserHaveSharedExpensesForTrip(userId: String, tripId: String): Boolean
}
