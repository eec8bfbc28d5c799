/*
 * Checks that SubscriptionViewModel's hasPremium follows the subscription status table and that a
 * server fetch can take premium away. After the app and the view models are started, a first fetch
 * leaves premium off. An active row written to the DAO then turns it on, and a second fetch turns
 * it off again and emits premium_status_lost.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.startApp
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionViewModelTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Test
    fun premiumComesOnlyFromAnActiveSubscriptionTheServerKeeps() {
        startApp(app)
        // Started as MainActivity starts them: anonymous user, Play connection, server status.
        MainActivityViewModel(app).currentUser.await(20_000)
        BillingViewModel(app)
        val subscriptions = SubscriptionViewModel(app)
        subscriptions.fetchSubscriptions()
        // Waits for the first fetch to finish before reading hasPremium, which stays false while
        // no active row exists.
        assertEquals(false, subscriptions.loading.await { it == false })
        assertEquals(false, subscriptions.hasPremium.await())

        val dao = SubscriptionsDb.getInstance(app).getSubscriptionStatusDao()
        // Written straight to the table without the server, so hasPremium turning true shows that
        // the view model reads the table.
        onIo { dao.updateSubscriptions(listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        assertEquals(true, subscriptions.hasPremium.await { it == true })

        // The server holds no verified subscription for this user, so its answer takes premium away.
        subscriptions.fetchSubscriptions()
        assertEquals(false, subscriptions.hasPremium.await { it == false })
        assertEquals("premium_status_lost", subscriptions.premiumStatusChangedEvent.await())
    }
}
