package app.meldazo.wanderlust.subscriptions

import android.app.Activity
import android.app.Application

import androidx.lifecycle.MutableLiveData

import app.meldazo.wanderlust.utils.PREMIUM_1_MONTH_SKU
import app.meldazo.wanderlust.utils.PREMIUM_1_YEAR_SKU
import app.meldazo.wanderlust.utils.PREMIUM_3_MONTHS_SKU
import app.meldazo.wanderlust.utils.PREMIUM_6_MONTHS_SKU
import app.meldazo.wanderlust.utils.SingleLiveEvent

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams

import timber.log.Timber

/**
 * Holds the one Google Play Billing connection of the app. It reports the subscriptions this
 * device's Play account owns and the product details of the premium subscriptions; whether a
 * purchase gives premium is for the server (SubscriptionRepository) to decide.
 */
class BillingRepository private constructor(private val application: Application) :
    PurchasesUpdatedListener, BillingClientStateListener {

    /**
     * Subscriptions owned by this device's Play account; empty until Play answers.
     */
    val purchases = MutableLiveData<List<Purchase>>(emptyList())

    /**
     * Product details of the premium subscriptions, keyed by SKU; null until Play answers.
     */
    val skusWithSkuDetails = MutableLiveData<Map<String, ProductDetails>>()

    /**
     * Purchases to register with the server: new ones from the purchase flow and the ones Play
     * reports on connecting.
     */
    val purchaseUpdateEvent = SingleLiveEvent<List<Purchase>>()

    private var billingClient: BillingClient? = null

    /**
     * Each view model that starts the connections ends them once, so the connection stays open
     * while any of them is alive.
     */
    private var connectionUsers = 0

    fun startDataSourceConnections() {
        Timber.d("startDataSourceConnections")
        connectionUsers++
        connect()
    }

    fun endDataSourceConnections() {
        Timber.d("endDataSourceConnections")
        if (connectionUsers > 0) connectionUsers--
        if (connectionUsers == 0) {
            billingClient?.endConnection()
            billingClient = null
        }
    }

    /**
     * Builds a client when there is none (an ended client cannot reconnect) and starts connecting
     * unless it is connected or connecting already.
     */
    private fun connect() {
        val client = billingClient ?: BillingClient.newBuilder(application)
            .setListener(this)
            .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
            .build()
            .also { billingClient = it }
        when (client.connectionState) {
            BillingClient.ConnectionState.CONNECTED, BillingClient.ConnectionState.CONNECTING -> Unit
            else -> client.startConnection(this)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        Timber.d("onBillingSetupFinished: ${billingResult.responseCode} ${billingResult.debugMessage}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            querySkuDetails()
            queryPurchases()
        }
    }

    override fun onBillingServiceDisconnected() {
        // No automatic retry: the next query or start connects again.
        Timber.d("onBillingServiceDisconnected")
    }

    /**
     * Asks Play for the details of the four premium subscriptions; the answer goes to
     * skusWithSkuDetails. Without a connection it connects first, and the query runs once set up.
     */
    fun querySkuDetails() {
        val client = billingClient
        if (client == null || !client.isReady) {
            Timber.w("querySkuDetails: billing client not ready")
            connect()
            return
        }
        val products = listOf(
            PREMIUM_1_MONTH_SKU, PREMIUM_3_MONTHS_SKU, PREMIUM_6_MONTHS_SKU, PREMIUM_1_YEAR_SKU
        ).map { sku ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val params = QueryProductDetailsParams.newBuilder().setProductList(products).build()
        client.queryProductDetailsAsync(params) { billingResult, result ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                skusWithSkuDetails.postValue(result.productDetailsList.associateBy { it.productId })
            } else {
                Timber.w("queryProductDetailsAsync: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    private fun queryPurchases() {
        val client = billingClient ?: return
        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        client.queryPurchasesAsync(params) { billingResult, purchasesList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                processPurchases(purchasesList)
            } else {
                Timber.w("queryPurchasesAsync: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
        Timber.d("onPurchasesUpdated: ${billingResult.responseCode} ${billingResult.debugMessage}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> processPurchases(purchasesList.orEmpty())
            // Play's view of the owned subscriptions is stale here; ask again.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> queryPurchases()
            else -> Unit
        }
    }

    /**
     * Publishes the device's purchases, passes the completed ones on for registration and
     * acknowledges those not yet acknowledged (Play refunds unacknowledged purchases).
     */
    private fun processPurchases(purchasesList: List<Purchase>) {
        purchases.postValue(purchasesList)
        val completed = purchasesList.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
        if (completed.isNotEmpty()) {
            purchaseUpdateEvent.postValue(completed)
        }
        completed.filter { !it.isAcknowledged }.forEach { acknowledgePurchase(it.purchaseToken) }
    }

    private fun acknowledgePurchase(purchaseToken: String) {
        val client = billingClient ?: return
        val params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchaseToken).build()
        client.acknowledgePurchase(params) { billingResult ->
            Timber.d("acknowledgePurchase: ${billingResult.responseCode} ${billingResult.debugMessage}")
        }
    }

    /**
     * Opens Play's purchase sheet. Returns Play's response code; without a connection it returns
     * SERVICE_DISCONNECTED and nothing opens.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): Int {
        val client = billingClient
        if (client == null || !client.isReady) {
            Timber.e("launchBillingFlow: billing client not ready")
            return BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
        }
        val billingResult = client.launchBillingFlow(activity, params)
        Timber.d("launchBillingFlow: ${billingResult.responseCode} ${billingResult.debugMessage}")
        return billingResult.responseCode
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: BillingRepository? = null

        fun getInstance(application: Application): BillingRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingRepository(application).also { INSTANCE = it }
            }
        }
    }
}
