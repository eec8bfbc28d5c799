package app.meldazo.wanderlust.subscriptions

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map

import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.SingleLiveEvent

import com.google.android.gms.tasks.Task
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase

import org.json.JSONException
import org.json.JSONObject

import timber.log.Timber

import java.util.concurrent.Executors

/**
 * The signed-in user's subscriptions as the subscription server reports them, kept in
 * SubscriptionsDb. The server alone decides entitlement: hasPremium is read from the stored rows,
 * which only ever hold what the server answered.
 */
class SubscriptionRepository private constructor(application: Application) {

    private val subscriptionStatusDao =
        SubscriptionsDb.getInstance(application).getSubscriptionStatusDao()
    private val functions = Firebase.functions

    /**
     * Room must not block the main thread; one thread keeps the writes in call order.
     */
    private val dbExecutor = Executors.newSingleThreadExecutor()

    val subscriptions = MediatorLiveData<List<SubscriptionStatus>>().apply {
        addSource(subscriptionStatusDao.getAll()) { value = it }
    }

    val hasPremium: LiveData<Boolean> = subscriptionStatusDao.hasPremiumLive()

    /**
     * True while a server request is out.
     */
    val loading = MutableLiveData(false)

    /**
     * "premium_status_gained" or "premium_status_lost" when a server answer changes hasPremium.
     */
    val premiumStatusChanged = SingleLiveEvent<String>()

    /**
     * True when any subscription needs the user's attention.
     */
    val subscriptionIssue: LiveData<Boolean> = subscriptions.map { subs ->
        subs.any { isGracePeriod(it) || isAccountHold(it) || isTransferRequired(it) }
    }

    /**
     * Replaces the stored subscriptions with the server's list for the signed-in user.
     */
    fun fetchSubscriptions() {
        Timber.d("fetchSubscriptions")
        callServer("subscriptionStatus", null, null)
    }

    /**
     * Sends a Play purchase to the server, which verifies it before it counts.
     */
    fun registerSubscription(sku: String, purchaseToken: String) {
        Timber.d("registerSubscription: $sku")
        callServer("registerSubscription", hashMapOf("sku" to sku, "token" to purchaseToken), purchaseToken)
    }

    /**
     * Asks the server to move a subscription bought with this device's Play account to the
     * signed-in user.
     */
    fun transferSubscription(sku: String, token: String) {
        Timber.d("transferSubscription: $sku")
        callServer("transferSubscription", hashMapOf("sku" to sku, "token" to token), token)
    }

    /**
     * Forgets the stored subscriptions, e.g. when the signed-in user changes.
     */
    fun deleteLocalUserData() {
        dbExecutor.execute { subscriptionStatusDao.deleteAll() }
    }

    /**
     * Every callable answers the user's subscription list as a JSON string. A failed call leaves
     * the stored rows as they are. [localToken] is a purchase token of this device's Play account.
     */
    private fun callServer(name: String, data: HashMap<String, String>?, localToken: String?) {
        loading.value = true
        val callable = functions.getHttpsCallable(name)
        val call: Task<String> = (if (data == null) callable.call() else callable.call(data))
            .continueWith { task -> task.result?.data as String }
        call.addOnSuccessListener { json -> storeServerSubscriptions(json, localToken) }
            .addOnFailureListener { e ->
                Timber.w(e, "Subscription server call $name failed")
                loading.value = false
            }
    }

    private fun storeServerSubscriptions(json: String, localToken: String?) {
        dbExecutor.execute {
            try {
                val hadPremium = subscriptionStatusDao.hasPremium()
                // Purchase tokens this device bought stay marked local across server answers.
                val localTokens = subscriptionStatusDao.getAllImmutable()
                    .filter { it.isLocalPurchase }
                    .mapNotNull { it.purchaseToken } + listOfNotNull(localToken)
                subscriptionStatusDao.updateSubscriptions(parseSubscriptions(json, localTokens))
                val hasPremiumNow = subscriptionStatusDao.hasPremium()
                if (hasPremiumNow != hadPremium) {
                    premiumStatusChanged.postValue(
                        if (hasPremiumNow) "premium_status_gained" else "premium_status_lost"
                    )
                }
            } catch (e: JSONException) {
                Timber.e(e, "Unreadable subscription server answer")
            } finally {
                loading.postValue(false)
            }
        }
    }

    private fun parseSubscriptions(json: String, localTokens: List<String>): List<SubscriptionStatus> {
        val array = JSONObject(json).getJSONArray("subscriptions")
        return (0 until array.length()).map { i ->
            val sub = array.getJSONObject(i)
            val token = if (sub.isNull("purchaseToken")) null else sub.getString("purchaseToken")
            SubscriptionStatus(
                subscriptionStatusJson = sub.toString(),
                subAlreadyOwned = sub.optBoolean("subAlreadyOwned"),
                isLocalPurchase = token != null && token in localTokens,
                sku = if (sub.isNull("sku")) null else sub.getString("sku"),
                purchaseToken = token,
                isEntitlementActive = sub.optBoolean("isEntitlementActive"),
                willRenew = sub.optBoolean("willRenew"),
                activeUntilMillisec = sub.optLong("activeUntilMillisec"),
                isFreeTrial = sub.optBoolean("isFreeTrial"),
                isGracePeriod = sub.optBoolean("isGracePeriod"),
                isAccountHold = sub.optBoolean("isAccountHold"),
            )
        }
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: SubscriptionRepository? = null

        fun getInstance(application: Application): SubscriptionRepository {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: SubscriptionRepository(application).also { INSTANCE = it }
            }
        }
    }
}
