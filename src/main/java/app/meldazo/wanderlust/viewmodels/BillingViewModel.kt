/*
 * Drives subscription purchases from the UI by combining the device's Google Play purchases with
 * the server's recorded subscription statuses. Each buy function checks which of the four SKUs the
 * device already owns. It then either asks the UI to open the Play Store for an owned SKU, or
 * calls buy with an optional old SKU to replace. buy refuses conflicting ownership states,
 * attaches the old purchase token only when isOldSkuReplaceable allows it, and picks the cheapest
 * offer token. It then posts a BillingFlowParams through buyEvent, which the UI hands back to
 * makePurchase to launch the flow.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Activity
import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import app.meldazo.wanderlust.subscriptions.BillingRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.subscriptions.deviceHasGooglePlaySubscription
import app.meldazo.wanderlust.subscriptions.purchaseForSku
import app.meldazo.wanderlust.subscriptions.serverHasSubscription
import app.meldazo.wanderlust.subscriptions.subscriptionForSku
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.utils.SingleLiveEvent

import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase

import timber.log.Timber

/**
 * Repository connections are opened in init and closed in onCleared, so they live exactly as long
 * as this ViewModel.
 */
class BillingViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Repositories
     */
    private val billingRepository = BillingRepository.getInstance(application)
    /**
     * Supplies the server-side SubscriptionStatus list that serverHasSubscription and
     * isOldSkuReplaceable read; billingRepository supplies the device-side Purchase list.
     */
    private val subscriptionRepository = SubscriptionRepository.getInstance(application)

    /**
     * Data sources
     */
    private val purchases: MutableLiveData<List<Purchase>> = billingRepository.purchases
    /**
     * Maps a SKU string to its ProductDetails; buy reads it by SKU and treats a null map or a
     * missing key as "details not loaded", so querySkuDetails must have completed before a
     * purchase can be built.
     */
    val skusWithSkuDetails: LiveData<Map<String, ProductDetails>?> =
        billingRepository.skusWithSkuDetails as LiveData<Map<String, ProductDetails>?>
    /**
     * Read only through .value at call time, so every decision uses whatever snapshot the mediator
     * holds at that moment, which may be null before the first load.
     */
    private val subscriptions: MediatorLiveData<List<SubscriptionStatus>> =
        subscriptionRepository.subscriptions

    /**
     * Notifies the UI when a purchase has been updated in the Google Play Store.
     */
    val purchaseUpdateEvent: SingleLiveEvent<List<Purchase>> =
        billingRepository.purchaseUpdateEvent

    /**
     * Notifies the UI with instructions to start a [BillingFlowParams] purchase flow.
     */
    val buyEvent = SingleLiveEvent<BillingFlowParams>()

    /**
     * Notifies the UI to open the Google Play Store to a specific subscription
     */
    val openPlayStoreSubscriptionsEvent = SingleLiveEvent<String?>()

    /**
     * Must run before any query or purchase, because every repository call below depends on these
     * connections.
     */
    init {
        billingRepository.startDataSourceConnections()
    }

    /**
     * Balances the startDataSourceConnections call in init.
     */
    override fun onCleared() {
        super.onCleared()
        billingRepository.endDataSourceConnections()
    }

    //Repository API

    /**
     * Starts a query for the SkuDetails from the external data source.
     */
    fun querySkuDetails() {
        // Results arrive asynchronously in skusWithSkuDetails rather than being returned here.
        billingRepository.querySkuDetails()
    }

    //UI-level Logic

    fun openPlayStoreSubscriptions() {
        // purchases.value can be null before the first update; the helper receives it as is, so
        // all four flags are computed from the same snapshot.
        val has1Month =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_month")
        val has3Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_3_months")
        val has6Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_6_months")
        val has1Year =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_year")
        Timber.d(
            "has1Month: $has1Month" +
                    ", has3Month: $has3Months" +
                    ", has6Months: $has6Months" +
                    ", has1Year: $has1Year"
        )
        // A specific SKU is sent only when exactly one of the four is owned; for example owning 1
        // month and 1 year falls to the else branch.
        if (has1Month && !(has3Months || has6Months || has1Year)) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_month")
        } else if (has3Months && !(has1Month || has6Months || has1Year)) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_3_months")
        } else if (has6Months && !(has1Month || has3Months || has1Year)) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_6_months")
        } else if (has1Year && !(has1Month || has3Months || has6Months)) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_year")
        } else {
            // User either owns zero or multiple subscriptions.
            openPlayStoreSubscriptionsEvent.call()
        }
    }

    /**
     * Opens the Play Store page of the first subscription that the server knows about.
     */
    fun openAccountHoldSubscription() {
        // Unlike openPlayStoreSubscriptions, this uses the server list, so it also works when the
        // device shows no Play purchase.
        val serverHas1Month =
            serverHasSubscription(subscriptions.value, "wanderlust_premium_1_month")
        val serverHas3Months =
            serverHasSubscription(subscriptions.value, "wanderlust_premium_3_months")
        val serverHas6Months =
            serverHasSubscription(subscriptions.value, "wanderlust_premium_6_months")
        val serverHas1Year =
            serverHasSubscription(subscriptions.value, "wanderlust_premium_1_year")
        // The first match in the order 1 month, 3 months, 6 months, 1 year wins; if the server has
        // none of them, no event is posted at all.
        if (serverHas1Month) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_month")
        } else if (serverHas3Months) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_3_months")
        } else if (serverHas6Months) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_6_months")
        } else if (serverHas1Year) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_year")
        }
    }

    /**
     * Determines which upgrade or downgrade SKU is available for purchase for the premium (1 Month)
     * subscription.
     */
    fun buy1Month() {
        val has1Month =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_month")
        val has3Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_3_months")
        val has6Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_6_months")
        val has1Year =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_year")
        Timber.d(
            "has1Month: $has1Month" +
                    ", has3Month: $has3Months" +
                    ", has6Months: $has6Months" +
                    ", has1Year: $has1Year"
        )

        // Owning the target SKU opens the Play Store instead of buying. Otherwise the first other
        // owned SKU, checked in the order 3 months, 6 months, 1 year, becomes the old SKU. With
        // none owned, it is a fresh purchase.
        if (has1Month) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_month")
        } else if (has3Months) {
            buy("wanderlust_premium_1_month", "wanderlust_premium_3_months")
        } else if (has6Months) {
            buy("wanderlust_premium_1_month", "wanderlust_premium_6_months")
        } else if (has1Year) {
            buy("wanderlust_premium_1_month", "wanderlust_premium_1_year")
        } else {
            buy("wanderlust_premium_1_month", null)
        }
    }

    /**
     * Determines which upgrade or downgrade SKU is available for purchase for the premium (3 Months)
     * subscription.
     */
    fun buy3Months() {
        val has1Month =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_month")
        val has3Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_3_months")
        val has6Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_6_months")
        val has1Year =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_year")
        Timber.d(
            "has1Month: $has1Month" +
                    ", has3Month: $has3Months" +
                    ", has6Months: $has6Months" +
                    ", has1Year: $has1Year"
        )

        // Same scheme with 3 months as the target: any other owned SKU is offered for replacement,
        // checked in the order 1 month, 6 months, 1 year.
        if (has3Months) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_3_months")
        } else if (has1Month) {
            buy("wanderlust_premium_3_months", "wanderlust_premium_1_month")
        } else if (has6Months) {
            buy("wanderlust_premium_3_months", "wanderlust_premium_6_months")
        } else if (has1Year) {
            buy("wanderlust_premium_3_months", "wanderlust_premium_1_year")
        } else {
            buy("wanderlust_premium_3_months", null)
        }
    }

    /**
     * Determines which upgrade or downgrade SKU is available for purchase for the premium (6 Months)
     * subscription.
     */
    fun buy6Months() {
        val has1Month =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_month")
        val has3Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_3_months")
        val has6Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_6_months")
        val has1Year =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_year")
        Timber.d(
            "has1Month: $has1Month" +
                    ", has3Month: $has3Months" +
                    ", has6Months: $has6Months" +
                    ", has1Year: $has1Year"
        )

        // Target is 6 months; candidates for replacement are checked in the order 1 month, 3
        // months, 1 year, and only the first owned one is passed as oldSku.
        if (has6Months) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_6_months")
        } else if (has1Month) {
            buy("wanderlust_premium_6_months", "wanderlust_premium_1_month")
        } else if (has3Months) {
            buy("wanderlust_premium_6_months", "wanderlust_premium_3_months")
        } else if (has1Year) {
            buy("wanderlust_premium_6_months", "wanderlust_premium_1_year")
        } else {
            buy("wanderlust_premium_6_months", null)
        }
    }

    /**
     * Determines which upgrade or downgrade SKU is available for purchase for the premium (1 Year)
     * subscription.
     */
    fun buy1Year() {
        val has1Month =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_month")
        val has3Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_3_months")
        val has6Months =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_6_months")
        val has1Year =
            deviceHasGooglePlaySubscription(purchases.value, "wanderlust_premium_1_year")
        Timber.d(
            "has1Month: $has1Month" +
                    ", has3Month: $has3Months" +
                    ", has6Months: $has6Months" +
                    ", has1Year: $has1Year"
        )

        // Target is 1 year; the replacement candidate is the first owned of 1 month, 3 months, 6
        // months, else a new purchase with no old SKU.
        if (has1Year) {
            openPlayStoreSubscriptionsEvent.setValue("wanderlust_premium_1_year")
        } else if (has1Month) {
            buy("wanderlust_premium_1_year", "wanderlust_premium_1_month")
        } else if (has3Months) {
            buy("wanderlust_premium_1_year", "wanderlust_premium_3_months")
        } else if (has6Months) {
            buy("wanderlust_premium_1_year", "wanderlust_premium_6_months")
        } else {
            buy("wanderlust_premium_1_year", null)
        }
    }

    /**
     * Produces at most one buyEvent. It runs only when the target SKU is owned neither on the
     * device nor on the server, and the event is posted only when ProductDetails for the SKU are
     * loaded. oldSku only decides whether this is a replacement or a plain new purchase.
     */
    private fun buy(sku: String, oldSku: String?) {
        val isSkuOnServer =
            serverHasSubscription(subscriptions.value, sku)
        val isSkuOnDevice =
            deviceHasGooglePlaySubscription(purchases.value, sku)
        Timber.d("$sku - isSkuOnServer: $isSkuOnServer, isSkuOnDevice: $isSkuOnDevice")
        // Of the four device and server combinations, three return early without an event; only
        // "owned nowhere" continues to build a purchase.
        if (isSkuOnDevice && isSkuOnServer) {
            Timber.e(
                "You cannot buy a SKU that is already owned: $sku" +
                        ". This is an error in the application trying to use Google Play Billing."
            )
            return  //premature return
        } else if (isSkuOnDevice && !isSkuOnServer) {
            Timber.e("The Google Play Billing Library APIs indicate that" +
                    "this SKU is already owned, but the purchase token " +
                    "is not registered with the server. There might be " +
                    "an issue registering the purchase token.")
            return  //premature return
        } else if (!isSkuOnDevice && isSkuOnServer) {
            Timber.w("WHOA! " +
                    "The server says that the user already owns this item: " +
                    "$sku" +
                    ". This could be from another Google account. You " +
                    "should warn the user that they are trying to buy " +
                    "something from Google Play that they might already have " +
                    "access to from another purchase, possibly from a " +
                    "different Google account on another device.\n" +
                    "You can choose to block this purchase.\n" +
                    "If you are able to cancel the existing subscription " +
                    "on the server, you should allow the user to subscribe " +
                    "with Google Play, and then cancel the subscription " +
                    "after this new subscription is complete. This will " +
                    "allow the user to seamlessly transition their payment " +
                    "method from an existing payment method to this Google " +
                    "Play account."
            )
            return  //premature return
        }
        // A non-null oldSku that fails these checks does not abort; the code just continues as a
        // new purchase without an old token.
        val isOldSkuReplaceable =
            isOldSkuReplaceable(subscriptions.value, purchases.value, oldSku)
        //This is the flow for a new purchase.
        var oldPurchaseToken: String? = null
        // The token comes from the device purchase list, so a replaceable SKU whose Purchase
        // cannot be found still degrades to a plain purchase.
        if (isOldSkuReplaceable && oldSku != null) {
            val oldPurchase =
                purchaseForSku(purchases.value, oldSku)
            if (oldPurchase != null) {
                oldPurchaseToken = oldPurchase.purchaseToken
            }
        }
        val builder: BillingFlowParams
        // Null until the SKU details query has delivered results.
        val skuDetailsMap = skusWithSkuDetails.value
        var productDetails: ProductDetails? = null
        if (skuDetailsMap != null) {
            productDetails = skuDetailsMap[sku]
        }
        // Without details no flow can be built, so the method only logs and the UI receives
        // nothing.
        if (productDetails != null) {
            var offerToken: String? = null
            val offerDetails = productDetails.subscriptionOfferDetails
            if (offerDetails != null) {
                // Picks one offer among the product's subscription offers; when the product has no
                // offer list the token stays null.
                offerToken = leastPricedOfferToken(offerDetails)
            }
            // A present old token is what switches the flow from a new subscription to an upgrade
            // or downgrade of the existing one.
            builder = if (oldPurchaseToken != null) {
                upDowngradeBillingFlowParamsBuilder(
                    productDetails,
                    offerToken.toString(),
                    oldPurchaseToken
                )
            } else {
                billingFlowParamsBuilder(productDetails, offerToken.toString())
            }
            // The UI observes buyEvent and is expected to pass these params to makePurchase with
            // its Activity, since launching the flow needs one.
            buyEvent.setValue(builder)
        } else {
            Timber.e("Could not find SkuDetails to make purchase.")
        }
    }

    /**
     * Builds a one-product flow for the given details and offer, with no link to any existing
     * subscription.
     */
    private fun billingFlowParamsBuilder(productDetails: ProductDetails, offerToken: String): BillingFlowParams {
        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            ).build()
    }

    /**
     * Returns an upgrade or downgrade [BillingFlowParams].
     */
    private fun upDowngradeBillingFlowParamsBuilder(
        productDetails: ProductDetails,
        offerToken: String,
        oldToken: String
    ): BillingFlowParams {
        // Same single-product list as billingFlowParamsBuilder, plus SubscriptionUpdateParams
        // carrying the old purchase token so Play treats this as replacing that subscription.
        val builder = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(
                listOf(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build()
                )
            )
            .setSubscriptionUpdateParams(
                BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(oldToken)
                    .setSubscriptionReplacementMode(5)
                    .build()
            )
        return builder.build()
    }

    /**
     * Returns true only if the old SKU is non-null, owned on the device, present on the server,
     * has a SubscriptionStatus entry, and that entry is not flagged subAlreadyOwned. Any failed
     * check yields false rather than an error.
     */
    private fun isOldSkuReplaceable(
        subscriptions: List<SubscriptionStatus>?,
        purchases: List<Purchase>?,
        oldSku: String?
    ): Boolean {
        if (oldSku == null) {
            return false  // premature return
        }
        // In order to make a SKU replaceable we need to
        // 1) be able to see that the user owns the old SKU on this device.
        // 2) be sure that we registered the old purchase token with the server and
        //    it was not already owned by a different user account.
        val isOldSkuOnServer =
            serverHasSubscription(subscriptions, oldSku)
        val isOldSkuOnDevice =
            deviceHasGooglePlaySubscription(purchases, oldSku)
        // Device ownership is checked before server registration, so a SKU missing from both is
        // reported as not owned.
        if (!isOldSkuOnDevice) {
            Timber.e("You cannot replace a SKU that is NOT already owned: $oldSku. This is an error in the application trying to use Google Play Billing.")
            return false // premature return
        } else if (!isOldSkuOnServer) {
            Timber.i("Refusing to replace the old SKU because it " +
                    "is not registered with the server. Instead just buy " +
                    "the new SKU as an original purchase. The old SKU " +
                    "might already be owned by a different app account, " +
                    "and we should not transfer the subscription without " +
                    "user permission.")
            return false // premature return
        }
        // A server hit without a matching SubscriptionStatus record still counts as not
        // replaceable.
        val oldSubscription =
            subscriptionForSku(subscriptions, oldSku)
                ?: return false
        // A subscription held by another app account must not be transferred, so the new SKU is
        // bought outright instead.
        if (oldSubscription.subAlreadyOwned) {
            // The old subscription is used by a different app account.
            // However, it was paid for by the same Google account that is on this device.
            Timber.i("The old subscription is used by a different app account. However, it was paid for by the same Google account that is on this device.")
            return false
        }
        return true
    }

    /**
     * Scans every pricing phase of every offer and keeps the token of the offer holding the single
     * lowest priceAmountMicros. For example, offer A with phases 0 and 4990000 and offer B with
     * 3990000 gives A, since 0 is lowest. The strict less-than keeps the earlier offer on a tie.
     */
    private fun leastPricedOfferToken(
        offerDetails: List<ProductDetails.SubscriptionOfferDetails>
    ): String {
        var offerToken = ""
        if (!offerDetails.isEmpty()) {
            // Starting at Long.MAX_VALUE lets the first phase always replace it, so any non-empty
            // phase list sets a token.
            var lowestPrice = Long.MAX_VALUE
            for (offer in offerDetails) {
                for (price in offer.pricingPhases.pricingPhaseList) {
                    if (price.priceAmountMicros < lowestPrice) {
                        lowestPrice = price.priceAmountMicros
                        offerToken = offer.offerToken
                    }
                }
            }
        }
        return offerToken
    }

    /**
     * @param activity Activity used to launch the billing flow.
     * @param params Billing flow params of the purchase to launch.
     */
    fun makePurchase(activity: Activity, params: BillingFlowParams) {
        // Delegates to the repository; the purchase result comes back through purchaseUpdateEvent,
        // not from this call.
        billingRepository.launchBillingFlow(activity, params)
    }
}
