package app.meldazo.wanderlust

import android.view.View
import android.widget.EditText
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.fragments.MainFragment
import app.meldazo.wanderlust.fragments.TodayFragment
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Start sequence and first screen (welcome card, drawer), and MainActivity's category/country/currency pickers. */
class MainActivityTest : ScreenTest() {
    private fun <T : View> view(id: Int): T = activity.findViewById(id)

    @Test
    fun freshStartShowsTheWelcomeCardAndTheDrawer() {
        val main = screen<MainFragment>()
        val tabs = main.requireView().findViewById<TabLayout>(R.id.tabs)
        assertEquals(listOf("Today", "Expenses", "Summary"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        shown(read = { main.childFragmentManager.fragments.firstOrNull { it is TodayFragment }?.view },
            accept = { it?.findViewById<View>(R.id.welcome_view)?.visibility == View.VISIBLE })

        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() })
        assertTrue(user!!.isAnonymous)

        val menu = view<NavigationView>(R.id.nav_view).menu
        shown(read = { menu.findItem(R.id.premiumFragment).isVisible }, accept = { it })
        val drawer = view<DrawerLayout>(R.id.drawer_layout)
        assertTrue(activity.onSupportNavigateUp())
        shown(read = { drawer.computeScroll(); drawer.isDrawerOpen(GravityCompat.START) }, accept = { it })
        val items = (0 until menu.size()).map { menu.getItem(it) }.filter { it.isVisible }.map { it.title.toString() }
        assertTrue(items.toString(), items.containsAll(listOf("Trips", "Premium", "Help")))
    }

    @Test
    fun pickersListTheDatabaseAndSearchFilters() {
        activity.showCategories()
        val categories = view<RecyclerView>(R.id.categories_recycler_view)
        shown(read = { categories.adapter?.itemCount ?: 0 }, accept = { it >= 15 })
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()
        assertEquals(View.GONE, view<View>(R.id.categories_shadow_view).visibility)

        for ((show, list, search, query, all) in listOf(
            Picker({ activity.showCountries() }, R.id.countries_recycler_view, R.id.countries_search_bar, "fran", 249),
            Picker({ activity.showCurrencies() }, R.id.currencies_recycler_view, R.id.currencies_search_bar, "eur", 155))) {
            show()
            val rows = view<RecyclerView>(list)
            shown(read = { rows.adapter?.itemCount ?: 0 }, accept = { it == all })
            view<EditText>(search).setText(query)
            shown(read = { rows.adapter!!.itemCount }, accept = { it == 1 })
            @Suppress("DEPRECATION") activity.onBackPressed()
        }
    }

    private data class Picker(val show: () -> Unit, val list: Int, val search: Int, val query: String, val all: Int)
}
