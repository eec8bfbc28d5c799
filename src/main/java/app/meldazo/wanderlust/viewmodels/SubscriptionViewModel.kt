package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData

import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.utils.SingleLiveEvent

import timber.log.Timber

/**
 * All state comes from the single repository instance, so every SubscriptionViewModel observes the
 * same LiveData.
 */
class SubscriptionViewModel(application: Application) : AndroidViewModel(application) {

    // Repository singleton
    private val subscriptionRepository: SubscriptionRepository =
        SubscriptionRepository.getInstance(application)

    // LiveData fields
    val loading: LiveData<Boolean> = subscriptionRepository.loading
    val subscriptions: LiveData<List<SubscriptionStatus>> = subscriptionRepository.subscriptions
    val hasPremium: LiveData<Boolean> = subscriptionRepository.hasPremium
    val premiumStatusChangedEvent: SingleLiveEvent<String> =
        subscriptionRepository.premiumStatusChanged
    val subscriptionIssue: LiveData<Boolean> = subscriptionRepository.subscriptionIssue

    /**
     * Called when the logged in user changes.
     */
    fun userChanged() {
        Timber.v("UserChanged called in SubscriptionViewModel")
        // Clear the locally stored subscription data.
        subscriptionRepository.deleteLocalUserData()
        // Fetch the subscriptions from the server.
        subscriptionRepository.fetchSubscriptions()
    }

    /**
     * Register a subscription with the repository.
     */
    fun registerSubscription(sku: String, purchaseToken: String) {
        subscriptionRepository.registerSubscription(sku, purchaseToken)
    }

    /**
     * Attempt to transfer all subscriptions that have a sku and a purchase token.
     */
    fun transferSubscriptions() {
        Timber.d("transferSubscriptions")
        // Only the currently cached list is used; while it is still null, nothing is transferred.
        subscriptions.value?.forEach {
            val sku = it.sku
            val token = it.purchaseToken
            // Entries missing either a sku or a purchase token are skipped without notice.
            if (sku != null && token != null) {
                subscriptionRepository.transferSubscription(sku, token)
            }
        }
    }

    /**
     * Get the latest status from server
     */
    fun fetchSubscriptions() {
        subscriptionRepository.fetchSubscriptions()
    }

}
