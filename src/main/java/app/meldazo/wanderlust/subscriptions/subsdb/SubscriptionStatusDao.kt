/*
 * Room DAO for SubscriptionStatusTable that replaces the stored status rows as a whole set, reads
 * them once or as LiveData, and checks whether an active row exists for one fixed product id.
 */
package app.meldazo.wanderlust.subscriptions.subsdb

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction

@Dao
interface SubscriptionStatusDao {

    @Query("DELETE FROM SubscriptionStatusTable")
    fun deleteAll()

    @Query("SELECT * FROM SubscriptionStatusTable")
    fun getAllImmutable(): List<SubscriptionStatus>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insertAll(subscriptions: List<SubscriptionStatus>)

    /**
     * Both steps run in one transaction, so readers see either the old set or the new one, never a
     * half-cleared table; an empty list leaves the table empty.
     */
    @Transaction
    fun updateSubscriptions(subscriptions: List<SubscriptionStatus>) {
        deleteAll()
        insertAll(subscriptions)
    }

    @Query("SELECT * FROM SubscriptionStatusTable")
    fun getAll(): LiveData<List<SubscriptionStatus>>

    /**
     * EXISTS yields 1 or 0, which Room maps to a Boolean, so two matching active rows still give
     * true.
     */
    @Query(
        "SELECT" + " CASE" + " WHEN EXISTS (" + "   SELECT 1" + "   FROM SubscriptionStatusTable" + "   WHERE active = 1 AND (productId = 'tree_sitter_pro_subscription')" + " ) THEN 1" + " ELSE 0" + " END" + " AS hasPremium"
    )
    fun hasPremiumLive(): LiveData<Boolean>

    @Query(
        "SELECT" + " CASE" + " WHEN EXISTS (" + "   SELECT 1" + "   FROM SubscriptionStatusTable" + "   WHERE active = 1 AND (productId = 'tree_sitter_pro_subscription')" + " ) THEN 1" + " ELSE 0" + " END" + " AS hasPremium"
    )
    fun hasPremium(): Boolean
}
