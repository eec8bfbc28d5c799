/*
 * Checks that the subscription status DAO gives premium only for an entitlement marked active. An
 * empty table and an inactive entry for the same sku both give false, and only the later active
 * entry gives true.
 */
package app.meldazo.wanderlust.subscriptions.subsdb

import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.resetSingletons
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SubscriptionStatusDaoTest {

    @Test
    fun onlyAnActiveEntitlementGivesPremium() {
        // Reset before anything else, so the instance fetched next starts from this test's own
        // state.
        resetSingletons(SubscriptionsDb::class.java)
        val dao = SubscriptionsDb.getInstance(RuntimeEnvironment.getApplication()).getSubscriptionStatusDao()
        assertFalse(onIo { dao.hasPremium() })

        onIo { dao.updateSubscriptions(listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = false))) }
        assertFalse(onIo { dao.hasPremium() })

        onIo { dao.updateSubscriptions(listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        assertTrue(onIo { dao.hasPremium() })
    }
}
