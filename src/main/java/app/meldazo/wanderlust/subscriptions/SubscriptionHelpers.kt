package app.meldazo.wanderlust.subscriptions

import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import com.android.billingclient.api.Purchase

/**
 * The first purchase on this device's Google Play account that lists [sku], or null when the list
 * is null or has none.
 */
fun purchaseForSku(purchases: List<Purchase>?, sku: String): Purchase? =
    purchases?.firstOrNull { purchase -> sku in purchase.products }

/**
 * True when this device's Google Play account holds a purchase of [sku]. Says nothing about the
 * server, which may not have registered it.
 */
fun deviceHasGooglePlaySubscription(purchases: List<Purchase>?, sku: String): Boolean =
    purchaseForSku(purchases, sku) != null

/**
 * The first subscription the server reported for [sku], or null when the list is null or has none.
 */
fun subscriptionForSku(subscriptions: List<SubscriptionStatus>?, sku: String): SubscriptionStatus? =
    subscriptions?.firstOrNull { subscription -> subscription.sku == sku }

/**
 * True when the server knows a subscription for [sku], active or not.
 */
fun serverHasSubscription(subscriptions: List<SubscriptionStatus>?, sku: String): Boolean =
    subscriptionForSku(subscriptions, sku) != null

/**
 * The function form of the row's grace-period flag; `it.isGracePeriod` reads the same flag.
 */
fun isGracePeriod(subscription: SubscriptionStatus?): Boolean =
    subscription?.isGracePeriod == true

/**
 * The function form of the row's account-hold flag; `it.isAccountHold` reads the same flag.
 */
fun isAccountHold(subscription: SubscriptionStatus?): Boolean =
    subscription?.isAccountHold == true

/**
 * Bought with this device's Google Play account, but the server has it on another app account,
 * so the user has to transfer it before it counts for them. The getter is renamed on the JVM only,
 * where it would clash with the function form below.
 */
@get:JvmName("getIsTransferRequired")
val SubscriptionStatus.isTransferRequired: Boolean
    get() = subAlreadyOwned && isLocalPurchase

/**
 * The function form of [SubscriptionStatus.isTransferRequired].
 */
fun isTransferRequired(subscription: SubscriptionStatus?): Boolean =
    subscription?.isTransferRequired == true
