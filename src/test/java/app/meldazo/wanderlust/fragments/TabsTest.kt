package app.meldazo.wanderlust.fragments

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.views.Bar
import app.meldazo.wanderlust.views.BarChart
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** The main screen's Today, Expenses and Summary tabs over a current trip's Room rows. */
class TabsTest : ScreenTest() {
    private lateinit var uid: String
    private val today = LocalDate.now()
    private val yesterday = today.minusDays(1)

    /** A trip from ten days ago to six days ahead with a 1600 EUR budget: 16 days (end − start), 100 EUR a day. */
    @Before
    fun currentTrip() {
        uid = currentUserId()
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = today.minusDays(10),
            tripEnd = today.plusDays(6), homeCurrency = "EUR", tripBudget = 1600, owner = uid, lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    private fun expense(id: String, day: LocalDate, amount: Double, description: String, category: String = "cat-8",
                        country: String = "FR") = Expense(expenseId = id, purchaseDate = day.toString(),
        purchaseDateTime = day.atTime(12, 0).atOffset(ZoneOffset.UTC), budgetStart = day.toString(),
        budgetEnd = day.toString(), purchaseDescription = description, tripId = "t1", categoryId = category,
        purchaseCurrency = "EUR", purchaseAmount = amount, refund = false, purchaseCountry = country,
        paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = amount, exchangeRate = 1.0, lastUpdate = Instant.now())

    /** Lunch today (food, France), a hotel yesterday (accommodation, Germany). */
    private fun twoDays() {
        onIo { db.expenseDao.insert(expense("e1", today, 30.0, "Lunch")) }
        onIo { db.expenseDao.insert(expense("e2", yesterday, 50.0, "Hotel", category = "cat-5", country = "DE")) }
    }

    /** Selects tab [index] as the user does and returns its page once its view is made. */
    private fun <F : Fragment> tab(index: Int, type: Class<F>): View {
        val main = screen<MainFragment>()
        main.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        return shown(read = { main.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view })!!
    }

    private fun listTexts(list: RecyclerView, accept: (List<String>) -> Boolean) =
        shown(read = { texts(list) }, accept = accept)

    /** Opens the filter popup under [button] and picks the row named [name]. */
    private fun pickFilter(button: View, name: String) {
        shown(read = { button.isShown }, accept = { it })
        button.performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        val list = popup.contentView as? ListView ?: (popup.contentView as android.view.ViewGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) }.first { it is ListView } as ListView }
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }
        list.performItemClick(null, row, row.toLong())
        idle()
    }

    @Test
    fun todayTabShowsTodaysBudgetItsExpensesAndBalances() {
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        twoDays()
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", uid, 15.0, uid, Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 15.0, uid, Instant.now())) }
        val page = tab(0, TodayFragment::class.java)

        val budget = page.findViewById<View>(R.id.budget_view)
        // Lunch is split with Ann, so only the user's half (15) counts as spent.
        val shownBudget = shown(read = { texts(budget) }, accept = { it.contains("€85.00") })
        assertTrue(shownBudget.toString(), shownBudget.containsAll(listOf("Spent today", "€15.00", "Remaining today",
            "Spent: €65.00", "Remaining: €1,535.00")))

        val todays = listTexts(page.findViewById(R.id.todays_expenses_recycler_view)) { it.isNotEmpty() }
        assertTrue(todays.toString(), todays.contains("Lunch") && todays.contains("15.00"))
        assertFalse(todays.toString(), todays.contains("Hotel"))

        val balances = page.findViewById<View>(R.id.shared_user_balances_view)
        val shownBalances = shown(read = { texts(balances) }, accept = { it.contains("Ann") })
        assertTrue(shownBalances.toString(), shownBalances.contains("Owes you"))
    }

    @Test
    fun expensesTabGroupsByDayWithTotalsAndTheCountryFilterNarrowsIt() {
        twoDays()
        onIo { db.expenseDao.insert(expense("e3", today, 12.5, "Coffee", country = "IT")) }
        val page = tab(1, ExpensesFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.expenses_recycler_view)
        val all = listTexts(list) { it.contains("Hotel") }
        // Today's header (total 42.50) comes before its two rows, then yesterday's header and row.
        val at = listOf("€42.50", "Lunch", "Coffee", "€50.00", "Hotel").map { all.indexOf(it) }
        assertTrue(all.toString(), at.all { it >= 0 } && at[0] < minOf(at[1], at[2]) && maxOf(at[1], at[2]) < at[3] && at[3] < at[4])

        pickFilter(page.findViewById(R.id.country_filter), "Germany")
        val german = listTexts(list) { !it.contains("Lunch") }
        assertTrue(german.toString(), german.contains("Hotel") && german.contains("€50.00"))
    }

    @Test
    fun summaryPieLegendShowsSpendingByGroupThenByCategory() {
        twoDays()
        onIo { db.expenseDao.insert(expense("e3", today, 25.0, "Beer", category = "cat-10")) }
        val page = tab(2, SummaryFragment::class.java)
        val legend = page.findViewById<RecyclerView>(R.id.pie_chart_recyclerview)
        val groups = listTexts(legend) { it.contains("Accommodation") }
        assertTrue(groups.toString(), groups.containsAll(listOf("Food", "€55.00", "Accommodation", "€50.00")))

        pickFilter(page.findViewById(R.id.pie_chart_group), "Food")
        val categories = listTexts(legend) { !it.contains("Accommodation") && it.contains("Drinks") }
        assertTrue(categories.toString(), categories.containsAll(listOf("Restaurants", "€30.00", "Drinks", "€25.00")))
    }

    // Robolectric measures text at a pixel a character, so the filter chips outgrow their row only on a narrow screen.
    @Test
    @Config(qualifiers = "w200dp-h640dp")
    fun summaryBarChartShowsTheLastDaysSpentAgainstTheDailyBudget() {
        twoDays()
        val page = tab(2, SummaryFragment::class.java)
        val chart = page.findViewById<BarChart>(R.id.bar_chart)
        shown(read = { chart.visibility }, accept = { it == View.VISIBLE })
        @Suppress("UNCHECKED_CAST")
        val bars = BarChart::class.java.getDeclaredField("bars").apply { isAccessible = true }.get(chart) as List<Bar>
        // The default window runs from a week ago to today; the trip's earlier days are left out.
        assertEquals(bars.toString(), (7L downTo 0L).map { today.minusDays(it).toString() }, bars.map { it.date })
        val byDay = bars.associateBy { it.date }
        assertEquals(bars.toString(), 30F, byDay.getValue(today.toString()).spent)
        assertEquals(bars.toString(), 50F, byDay.getValue(yesterday.toString()).spent)
        assertEquals(bars.toString(), 100F, byDay.getValue(today.toString()).budget)
        assertEquals(bars.toString(), 80F, bars.sumOf { it.spent.toDouble() }.toFloat())

        // The label names that default window; a chosen range keeps its clear button on screen.
        assertEquals("Past week", page.findViewById<TextView>(R.id.bar_chart_date_range).text.toString())
        val summary = screen<MainFragment>().childFragmentManager.fragments.filterIsInstance<SummaryFragment>().single()
        summary.summaryViewModel.setFilterDates(LocalDate.of(2025, 12, 28).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
            LocalDate.of(2026, 1, 3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        val clear = page.findViewById<View>(R.id.clear_date_range_button)
        shown(read = { clear.visibility }, accept = { it == View.VISIBLE })
        idle()
        assertTrue("clear button ${clear.left}-${clear.right} in a row ${(clear.parent as View).width} wide", clear.right <= (clear.parent as View).width)
    }
}
