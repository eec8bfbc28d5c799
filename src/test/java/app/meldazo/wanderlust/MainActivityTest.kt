/*
 * Drives MainActivity after ScreenTest's fresh start and checks three areas: the main screen's
 * tabs, welcome card and drawer; the category, country and currency lists with their search bars;
 * and the drawer destinations together with the adPageLoads counter in the default
 * SharedPreferences, which premium stops. Almost every check waits with shown or eventually
 * instead of asserting at once, because the values appear only after later looper passes or
 * background work.
 */
package app.meldazo.wanderlust

import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.fragments.HelpFragment
import app.meldazo.wanderlust.fragments.MainFragment
import app.meldazo.wanderlust.fragments.ManageCategoriesFragment
import app.meldazo.wanderlust.fragments.PaymentMethodsFragment
import app.meldazo.wanderlust.fragments.PremiumFragment
import app.meldazo.wanderlust.fragments.SettingsFragment
import app.meldazo.wanderlust.fragments.SharedUsersFragment
import app.meldazo.wanderlust.fragments.TodayFragment
import app.meldazo.wanderlust.fragments.TripsFragment
import app.meldazo.wanderlust.fragments.UserProfileFragment
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Start sequence and first screen (welcome card, drawer), drawer navigation and its ad counter, and MainActivity's category/country/currency pickers. */
class MainActivityTest : ScreenTest() {
    /**
     * Searches the whole activity, drawer and picker overlays included, and returns the view typed
     * as the caller's T.
     */
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    @Test
    fun freshStartShowsTheWelcomeCardAndTheDrawer() {
        val main = screen<MainFragment>()
        val tabs = main.requireView().findViewById<TabLayout>(R.id.tabs)
        // Tab titles are compared as English text, so the check relies on the default locale's
        // strings.
        assertEquals(listOf("Today", "Expenses", "Summary"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        // The welcome card sits in the TodayFragment among MainFragment's child fragments; the
        // lookup is repeated on every pass because that child may not exist yet.
        shown(read = { main.childFragmentManager.fragments.firstOrNull { it is TodayFragment }?.view },
            accept = { it?.findViewById<View>(R.id.welcome_view)?.visibility == View.VISIBLE })

        // eventually runs the blocking DAO call on a background thread, where Room allows it,
        // until a user row exists.
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() })
        assertTrue(user!!.isAnonymous)

        val menu = view<NavigationView>(R.id.nav_view).menu
        shown(read = { menu.findItem(R.id.premiumFragment).isVisible }, accept = { it })
        val drawer = view<DrawerLayout>(R.id.drawer_layout)
        // On the start screen, up-navigation opens the drawer instead of going back.
        assertTrue(activity.onSupportNavigateUp())
        // computeScroll steps the drawer's settle animation on each pass, so the open state can be
        // reached while polling.
        shown(read = { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }, accept = { it })
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        // containsAll rather than equality, since other items may be visible too; the list itself
        // is the failure message.
        assertTrue(items.toString(), items.containsAll(listOf("Trips", "Premium", "Help")))
    }

    @Test
    fun pickersListTheDatabaseAndSearchFilters() {
        // The category list must reach at least 15 rows, the count WanderlustDatabaseTest finds in
        // the defaults.
        activity.showCategories()
        val categories = view<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it >= 15 })
        // Back closes the picker; after idle its shadow overlay must be GONE.
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()
        assertEquals(View.GONE, view<View>(R.id.categories_shadow_view).visibility)

        // Each Picker is destructured into its fields; the list must first show every row (249
        // countries, 155 currencies) and, once the query is typed, exactly one.
        for ((show, list, search, query, all) in listOf(
            Picker({ activity.showCountries() }, R.id.countries_recycler_view, R.id.countries_search_bar, "fran", 249),
            Picker({ activity.showCurrencies() }, R.id.currencies_recycler_view, R.id.currencies_search_bar, "eur", 155))) {
            show()
            val rows = view<RecyclerView>(list)
            // Waiting for the full count first means the filter is known to start from the whole
            // list.
            shown(read = { rows.adapter?.itemCount ?: 0 }, accept = { it == all })
            view<EditText>(search).setText(query)
            // adapter is non-null here, as the previous wait already read a count from it.
            shown(read = { rows.adapter!!.itemCount }, accept = { it == 1 })
            @Suppress("DEPRECATION") activity.onBackPressed()
        }
    }

    /**
     * Taps every drawer item once, then counts through to a reset, then turns premium on and
     * checks that taps stop counting.
     */
    @Test
    fun drawerItemsOpenTheirScreensAndEveryTenthCountedTapResetsTheAdCounter() {
        screen<MainFragment>()
        val menu = view<NavigationView>(R.id.nav_view).menu
        // A lambda, so each call reads the preference afresh; an absent key reads as 0.
        val adPageLoads = { PreferenceManager.getDefaultSharedPreferences(activity).getInt("adPageLoads", 0) }
        // The Premium item must be visible before tapping, so every tap below happens while
        // premium is off.
        shown(read = { menu.findItem(R.id.premiumFragment).isVisible }, accept = { it })
        for ((item, type) in listOf<Pair<Int, Class<out Fragment>>>(R.id.tripsFragment to TripsFragment::class.java,
                R.id.manageCategoriesFragment to ManageCategoriesFragment::class.java,
                R.id.paymentMethodsFragment to PaymentMethodsFragment::class.java,
                R.id.sharedUsersFragment to SharedUsersFragment::class.java, R.id.premiumFragment to PremiumFragment::class.java,
                R.id.settingsFragment to SettingsFragment::class.java, R.id.helpFragment to HelpFragment::class.java)) {
            // screen(type) waits for that fragment before the next tap, so taps never overlap
            // navigations.
            menu.performIdentifierAction(item, 0)
            screen(type)
        }
        // The drawer header opens UserProfileFragment; the count of 5 just below shows that this
        // tap is not counted either.
        view<NavigationView>(R.id.nav_view).getHeaderView(0).performClick()
        screen<UserProfileFragment>()
        // Trips and Help are not counted; the other five are, and the tenth counted tap starts over.
        assertEquals(5, adPageLoads())
        // Four counted Settings taps take the counter from 5 to 9.
        repeat(4) { menu.performIdentifierAction(R.id.settingsFragment, 0) }
        assertEquals(9, adPageLoads())
        // This is the tenth counted tap, so the stored value is 0 instead of 10.
        menu.performIdentifierAction(R.id.manageCategoriesFragment, 0)
        assertEquals(0, adPageLoads())

        // With premium the Premium item goes and taps are no longer counted.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        // The Premium item hiding shows the written subscription has reached the menu before the
        // next tap is judged.
        shown(read = { menu.findItem(R.id.premiumFragment).isVisible }, accept = { !it })
        menu.performIdentifierAction(R.id.settingsFragment, 0)
        screen<SettingsFragment>()
        // Without premium, this Settings tap would have raised the counter from 0 to 1.
        assertEquals(0, adPageLoads())
    }

    /**
     * One picker case: how to open it, the ids of its list and search bar, the query typed and the
     * full row count expected before filtering.
     */
    private data class Picker(val show: () -> Unit, val list: Int, val search: Int, val query: String, val all: Int)
}
