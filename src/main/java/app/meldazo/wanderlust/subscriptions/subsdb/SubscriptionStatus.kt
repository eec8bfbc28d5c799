package app.meldazo.wanderlust.subscriptions.subsdb

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One subscription row of the `subscriptions` table, in the column order SubscriptionStatusDao_Impl
 * binds and reads. primaryKey 0 lets SQLite assign the key on insert.
 */
@Entity(tableName = "subscriptions")
data class SubscriptionStatus(
    @PrimaryKey(autoGenerate = true)
    val primaryKey: Int = 0,
    val subscriptionStatusJson: String? = null,
    val subAlreadyOwned: Boolean = false,
    val isLocalPurchase: Boolean = false,
    val sku: String? = null,
    val purchaseToken: String? = null,
    val isEntitlementActive: Boolean = false,
    val willRenew: Boolean = false,
    val activeUntilMillisec: Long = 0L,
    val isFreeTrial: Boolean = false,
    val isGracePeriod: Boolean = false,
    val isAccountHold: Boolean = false,
)
