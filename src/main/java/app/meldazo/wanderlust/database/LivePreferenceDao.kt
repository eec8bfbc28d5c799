package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.RawQuery
import androidx.room.Transaction
import androidx.room.Update
import androidx.sqlite.db.SupportSQLiteQuery

/**
 * Reads and writes the single-row preference tables, giving each preference type a LiveData read
 * and sometimes a direct read, plus insert, update, delete and clear queries. The vararg insert
 * and update take any mix of preference objects and route each one, by runtime type, to the typed
 * overload below inside one transaction. Inserts ignore a row that already exists, so changing a
 * stored value goes through update.
 */
@Dao
interface LivePreferenceDao {


    // Using the vararg here means the function can be called with one or several preferences.
    @Transaction
    fun insert(vararg livePreferences: LivePreference) {
        // Each element is smart-cast, so the call picks the typed Room overload for that class,
        // and a subclass not listed falls to the empty else and is skipped. For example,
        // insert(currentTrip, hideGroupsPreference) writes both rows or neither.
        livePreferences.forEach {
            when (it) {
                is CurrentTrip -> this.insert(it)
                is CurrentUser -> this.insert(it)
                is SplitExpensePreference -> this.insert(it)
                is HideGroupsPreference -> this.insert(it)
                is ImageCacheSizePreference -> this.insert(it)
                is MinimiseBalances -> this.insert(it)
                is RecentCountry -> this.insert(it)
                is RecentCurrency -> this.insert(it)
                else -> {}
            }
        }
    }

    @Transaction
    fun update(vararg livePreferences: LivePreference) {
        // The routing matches insert, but CurrentTrip, RecentCountry and RecentCurrency go to
        // REPLACE inserts that write the row even when it is missing, while the other types go to
        // @Update, which changes nothing when no row has that key.
        livePreferences.forEach {
            when (it) {
                is CurrentTrip -> this.update(it)
                is CurrentUser -> this.update(it)
                is SplitExpensePreference -> this.update(it)
                is HideGroupsPreference -> this.update(it)
                is ImageCacheSizePreference -> this.update(it)
                is MinimiseBalances -> this.update(it)
                is RecentCountry -> this.update(it)
                is RecentCurrency -> this.update(it)
                else -> {}
            }
        }
    }

    /**
     * Room runs the caller-built SupportSQLiteQuery as given, with no compile-time check of its
     * SQL, and maps the first column of the result to an Int.
     */
    @RawQuery
    fun checkpoint(supportSQLiteQuery: SupportSQLiteQuery): Int


    // Current Trip preference
    @Query("SELECT * from current_trip_pref LIMIT 1")
    fun getCurrentTripImmutable(): CurrentTrip?

    @Query("SELECT * from current_trip_pref LIMIT 1")
    fun getCurrentTrip(): LiveData<CurrentTrip?>

    /**
     * IGNORE leaves an existing current-trip row untouched, so this only seeds the table, and
     * later changes go through update.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(currentTrip: CurrentTrip)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(currentTrip: CurrentTrip)

    @Delete
    fun delete(currentTrip: CurrentTrip)

    @Query("DELETE FROM current_trip_pref")
    fun deleteCurrentTrip()

    // Current user preference
    @Query("SELECT * from current_user_pref LIMIT 1")
    fun getCurrentUserImmutable(): CurrentUser?

    @Query("SELECT * from current_user_pref LIMIT 1")
    fun getCurrentUser(): LiveData<CurrentUser?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(currentUser: CurrentUser)

    @Update
    fun update(currentUser: CurrentUser)

    @Delete
    fun delete(currentUser: CurrentUser)

    @Query("DELETE FROM current_user_pref")
    fun deleteCurrentUser()

    // Split Expense Pref
    @Query("SELECT * from split_expense_pref LIMIT 1")
    fun getSplitExpensePref(): LiveData<SplitExpensePreference?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(splitExpensePref: SplitExpensePreference)

    @Update
    fun update(splitExpensePref: SplitExpensePreference)

    @Delete
    fun delete(splitExpensePref: SplitExpensePreference)

    @Query("DELETE FROM split_expense_pref")
    fun deleteSplitExpensePref()

    // Hide groups pref
    @Query("SELECT hide_groups_pref from hide_groups_preference LIMIT 1")
    fun getHideGroupsPref(): LiveData<Boolean?>

    /**
     * This follows the same seed-then-update rule; the LiveData read above yields only the flag
     * column, or null while the table is empty.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(hideGroups: HideGroupsPreference)

    @Update
    fun update(hideGroups: HideGroupsPreference)

    @Delete
    fun delete(hideGroups: HideGroupsPreference)

    @Query("DELETE FROM hide_groups_preference")
    fun deleteHideGroupsPref()

    // Image cache size pref
    @Query("SELECT * from image_cache_size_pref LIMIT 1")
    fun getImageCacheSizePrefLive(): LiveData<ImageCacheSizePreference?>

    /**
     * The direct read returns null until a row has been inserted, because the default of 100
     * applies only to objects built in code.
     */
    @Query("SELECT * from image_cache_size_pref LIMIT 1")
    fun getImageCacheSizePref(): ImageCacheSizePreference?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(imageCachePref: ImageCacheSizePreference)

    @Update
    fun update(imageCachePref: ImageCacheSizePreference)

    @Delete
    fun delete(imageCachePref: ImageCacheSizePreference)

    @Query("DELETE FROM image_cache_size_pref")
    fun deleteImageCachePref()


    // Minimise Balances Preference - true if balances to be minimised, false if not.
    @Query("SELECT minimise_balances from minimise_balances LIMIT 1")
    fun getMinimiseBalances(): LiveData<Boolean?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(minimiseBalances: MinimiseBalances)

    @Update
    fun update(minimiseBalances: MinimiseBalances)

    @Delete
    fun delete(minimiseBalances: MinimiseBalances)

    @Query("DELETE FROM minimise_balances")
    fun deleteMinimiseBalances()

    // Recently used country preference
    @Query("SELECT * from recent_country_pref LIMIT 1")
    fun getRecentCountry(): RecentCountry?

    @Query("SELECT * from recent_country_pref LIMIT 1")
    fun getRecentCountryLive(): LiveData<RecentCountry?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(recentCountry: RecentCountry)

    /**
     * REPLACE lets a new recent country be stored whether or not a row is already there.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(recentCountry: RecentCountry)

    @Delete
    fun delete(recentCountry: RecentCountry)

    @Query("DELETE FROM recent_country_pref")
    fun deleteRecentCountry()

    // Recently used currency preference
    @Query("SELECT * from recent_currency_pref LIMIT 1")
    fun getRecentCurrency(): RecentCurrency?

    @Query("SELECT * from recent_currency_pref LIMIT 1")
    fun getRecentCurrencyLive(): LiveData<RecentCurrency?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(recentCurrency: RecentCurrency)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(recentCurrency: RecentCurrency)

    @Delete
    fun delete(recentCurrency: RecentCurrency)

    @Query("DELETE FROM recent_currency_pref")
    fun deleteRecentCurrency()

}
