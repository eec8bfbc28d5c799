/*
 * Drives the main screen's Today, Expenses and Summary tabs under Robolectric over trip t1, which
 * is inserted and made current before each test. Tests add expense rows through small builders,
 * select a tab as a user would with tab(), and then read the texts of budget views, expense lists
 * and the pie legend, or the bar chart's bars through reflection. Filters are chosen by opening a
 * popup and clicking a row of its ListView. Other tests check the add button, the ad banner, and
 * the login, subscription and share-trip cards. Tests that restart or recreate the activity
 * reassign controller and activity so that later lookups use the new instance.
 */
package app.meldazo.wanderlust.fragments

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.views.Bar
import app.meldazo.wanderlust.views.BarChart
import com.firebase.ui.auth.StandInSignInActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/** The main screen's Today, Expenses and Summary tabs over a current trip's Room rows. */
class TabsTest : ScreenTest() {
    /**
     * Set in the before method and used as the owner of trips and the payer of shared expenses.
     */
    private lateinit var uid: String
    /**
     * Fixed once per test instance, so all dates in a test share one today even if the clock
     * passes midnight.
     */
    private val today = LocalDate.now()
    private val yesterday = today.minusDays(1)

    /** A trip from ten days ago to six days ahead with a 1600 EUR budget: 16 days (end − start), 100 EUR a day. */
    @Before
    fun currentTrip() {
        // The user id must exist before the trip, because it becomes the trip's owner.
        uid = currentUserId()
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = today.minusDays(10),
            tripEnd = today.plusDays(6), homeCurrency = "EUR", tripBudget = 1600, owner = uid, lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    /**
     * Puts the purchase, budget start and budget end all on the same day, at noon UTC, in EUR with
     * a rate of 1, so each expense counts in full against that one day; expense("e1", today, 30.0,
     * "Lunch") adds 30 to today's spending.
     */
    private fun expense(id: String, day: LocalDate, amount: Double, description: String, category: String = "cat-8",
                        country: String = "FR") = Expense(expenseId = id, purchaseDate = day.toString(),
        purchaseDateTime = day.atTime(12, 0).atOffset(ZoneOffset.UTC), budgetStart = day.toString(),
        budgetEnd = day.toString(), purchaseDescription = description, tripId = "t1", categoryId = category,
        purchaseCurrency = "EUR", purchaseAmount = amount, refund = false, purchaseCountry = country,
        paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = amount, exchangeRate = 1.0, lastUpdate = Instant.now())

    /** Lunch today (food, France), a hotel yesterday (accommodation, Germany). */
    private fun twoDays() {
        onIo { db.expenseDao.insert(expense("e1", today, 30.0, "Lunch")) }
        // cat-5 and DE make the hotel differ from the lunch in both category and country, which
        // the filters and pie chart rely on.
        onIo { db.expenseDao.insert(expense("e2", yesterday, 50.0, "Hotel", category = "cat-5", country = "DE")) }
    }

    /** Selects tab [index] as the user does and returns its page once its view is made. */
    private fun <F : Fragment> tab(index: Int, type: Class<F>): View {
        val main = screen<MainFragment>()
        // Selecting the tab through TabLayout follows the same path as a user's tap.
        main.requireView().findViewById<TabLayout>(R.id.tabs).getTabAt(index)!!.select()
        // The page is the child fragment of the given type; its view is returned once it is made.
        return shown(read = { main.childFragmentManager.fragments.firstOrNull { type.isInstance(it) }?.view })!!
    }

    /**
     * Returns the list's texts once accept holds for them.
     */
    private fun listTexts(list: RecyclerView, accept: (List<String>) -> Boolean) =
        shown(read = { texts(list) }, accept = accept)

    /** Opens the filter popup under [button] and picks the row named [name]. */
    private fun pickFilter(button: View, name: String) {
        // The button must be on screen before it is clicked, or no popup would open.
        shown(read = { button.isShown }, accept = { it })
        button.performClick()
        idle()
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        // The popup's content is either the ListView itself or a group that contains one.
        val list = popup.contentView as? ListView ?: (popup.contentView as android.view.ViewGroup).let { group ->
            (0 until group.childCount).map { group.getChildAt(it) }.first { it is ListView } as ListView }
        // Finds the row whose text equals name exactly; first throws if no such row is offered.
        val row = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == name }
        // Clicking the item through the ListView runs its item listener, as a tap on the row
        // would.
        list.performItemClick(null, row, row.toLong())
        idle()
    }

    @Test
    fun todayTabShowsTodaysBudgetItsExpensesAndBalances() {
        // An active premium entitlement is stored before the tab is shown.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        twoDays()
        onIo { db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        // e1 is split 15 and 15 between the user and another user, and the user paid.
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", uid, 15.0, uid, Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 15.0, uid, Instant.now())) }
        val page = tab(0, TodayFragment::class.java)

        val budget = page.findViewById<View>(R.id.budget_view)
        // Lunch is split with Ann, so only the user's half (15) counts as spent.
        val shownBudget = shown(read = { texts(budget) }, accept = { it.contains("€85.00") })
        assertTrue(shownBudget.toString(), shownBudget.containsAll(listOf("Spent today", "€15.00", "Remaining today",
            "Spent: €65.00", "Remaining: €1,535.00")))

        // Today's list shows the lunch at the user's 15.00 share and leaves out yesterday's hotel.
        val todays = listTexts(page.findViewById(R.id.todays_expenses_recycler_view)) { it.isNotEmpty() }
        assertTrue(todays.toString(), todays.contains("Lunch") && todays.contains("15.00"))
        assertFalse(todays.toString(), todays.contains("Hotel"))

        val balances = page.findViewById<View>(R.id.shared_user_balances_view)
        // The other user must appear with the Owes you label, since the user paid their half.
        val shownBalances = shown(read = { texts(balances) }, accept = { it.contains("Ann") })
        assertTrue(shownBalances.toString(), shownBalances.contains("Owes you"))
    }

    @Test
    fun expensesTabGroupsByDayWithTotalsAndTheCountryFilterNarrowsIt() {
        twoDays()
        onIo { db.expenseDao.insert(expense("e3", today, 12.5, "Coffee", country = "IT")) }
        val page = tab(1, ExpensesFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.expenses_recycler_view)
        // Today's header total is 30 plus 12.50 = 42.50, and yesterday's is 50.
        val all = listTexts(list) { it.contains("Hotel") }
        // Today's header (total 42.50) comes before its two rows, then yesterday's header and row.
        val at = listOf("€42.50", "Lunch", "Coffee", "€50.00", "Hotel").map { all.indexOf(it) }
        assertTrue(all.toString(), at.all { it >= 0 } && at[0] < minOf(at[1], at[2]) && maxOf(at[1], at[2]) < at[3] && at[3] < at[4])

        // The Germany filter keeps only the DE hotel and its day total.
        pickFilter(page.findViewById(R.id.country_filter), "Germany")
        val german = listTexts(list) { !it.contains("Lunch") }
        assertTrue(german.toString(), german.contains("Hotel") && german.contains("€50.00"))
    }

    @Test
    fun todayTabListsTodaysExpensesOfATripWithoutAStartDate() {
        // Clears the trip's start date to check that today's list still works without one.
        onIo { db.tripDao.update(db.tripDao.getTrip("t1")!!.copy(tripStart = null)) }
        twoDays()
        val page = tab(0, TodayFragment::class.java)
        val todays = listTexts(page.findViewById(R.id.todays_expenses_recycler_view)) { it.contains("Lunch") }
        assertFalse(todays.toString(), todays.contains("Hotel"))
    }

    /**
     * Both expenses fall on the same day and in the same group, but in two countries, and the
     * country filter is still offered.
     */
    @Test
    fun expensesTabOffersTheCountryFilterForTwoCountriesInOneMonthAndGroup() {
        onIo { db.expenseDao.insert(expense("e1", today, 30.0, "Lunch")) }
        onIo { db.expenseDao.insert(expense("e2", today, 50.0, "Dinner", country = "DE")) }
        val page = tab(1, ExpensesFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.expenses_recycler_view)
        listTexts(list) { it.contains("Dinner") }
        pickFilter(page.findViewById(R.id.country_filter), "Germany")
        listTexts(list) { it.contains("Dinner") && !it.contains("Lunch") }
    }

    @Test
    fun summaryPieLegendShowsSpendingByGroupThenByCategory() {
        twoDays()
        onIo { db.expenseDao.insert(expense("e3", today, 25.0, "Beer", category = "cat-10")) }
        val page = tab(2, SummaryFragment::class.java)
        val legend = page.findViewById<RecyclerView>(R.id.pie_chart_recyclerview)
        val groups = listTexts(legend) { it.contains("Accommodation") }
        // Food is Restaurants 30 plus Drinks 25 = 55, and Accommodation is the 50 hotel.
        assertTrue(groups.toString(), groups.containsAll(listOf("Food", "€55.00", "Accommodation", "€50.00")))

        // Picking the Food group splits the legend into that group's categories.
        pickFilter(page.findViewById(R.id.pie_chart_group), "Food")
        val categories = listTexts(legend) { !it.contains("Accommodation") && it.contains("Drinks") }
        assertTrue(categories.toString(), categories.containsAll(listOf("Restaurants", "€30.00", "Drinks", "€25.00")))
    }

    @Test
    fun summaryLegendPercentOfAnUnchangedRowFollowsANewTotal() {
        twoDays()
        onIo { db.expenseDao.insert(expense("e3", today, 2.0, "Bus", category = "cat-4")) }
        val legend = tab(2, SummaryFragment::class.java).findViewById<RecyclerView>(R.id.pie_chart_recyclerview)
        // The total is 30 + 50 + 2 = 82, so the 2 EUR bus is 2/82 ≈ 2.4%.
        listTexts(legend) { it.contains("Transportation (2.4%)") }
        // Raising the hotel to 150 makes the total 182, so the unchanged bus row must now read
        // 2/182 ≈ 1.1%.
        onIo { db.expenseDao.update(expense("e2", yesterday, 150.0, "Hotel", category = "cat-5", country = "DE")) }
        listTexts(legend) { it.contains("€150.00") && it.contains("Transportation (1.1%)") }
    }

    // Robolectric measures text at a pixel a character, so the filter chips outgrow their row only on a narrow screen.
    @Test
    @Config(qualifiers = "w200dp-h640dp")
    fun summaryBarChartShowsTheLastDaysSpentAgainstTheDailyBudget() {
        twoDays()
        val page = tab(2, SummaryFragment::class.java)
        val chart = page.findViewById<BarChart>(R.id.bar_chart)
        shown(read = { chart.visibility }, accept = { it == View.VISIBLE })
        // The bars are read from the chart's private field named bars through reflection.
        @Suppress("UNCHECKED_CAST")
        val bars = BarChart::class.java.getDeclaredField("bars").apply { isAccessible = true }.get(chart) as List<Bar>
        // The default window runs from a week ago to today; the trip's earlier days are left out.
        assertEquals(bars.toString(), (7L downTo 0L).map { today.minusDays(it).toString() }, bars.map { it.date })
        // Keyed by date so today's and yesterday's bars can be checked directly.
        val byDay = bars.associateBy { it.date }
        assertEquals(bars.toString(), 30F, byDay.getValue(today.toString()).spent)
        assertEquals(bars.toString(), 50F, byDay.getValue(yesterday.toString()).spent)
        // Each day's budget is 1600 over 16 days = 100.
        assertEquals(bars.toString(), 100F, byDay.getValue(today.toString()).budget)
        // The eight bars add up to 80, the 30 lunch plus the 50 hotel; every other day in the
        // window is 0.
        assertEquals(bars.toString(), 80F, bars.sumOf { it.spent.toDouble() }.toFloat())

        // The label names that default window; a chosen range keeps its clear button on screen.
        assertEquals("Past week", page.findViewById<TextView>(R.id.bar_chart_date_range).text.toString())
        val summary = screen<MainFragment>().childFragmentManager.fragments.filterIsInstance<SummaryFragment>().single()
        // Sets a custom range on the view model, using UTC start-of-day epoch milliseconds, so the
        // clear button appears.
        summary.summaryViewModel.setFilterDates(LocalDate.of(2025, 12, 28).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli(),
            LocalDate.of(2026, 1, 3).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())
        val clear = page.findViewById<View>(R.id.clear_date_range_button)
        shown(read = { clear.visibility }, accept = { it == View.VISIBLE })
        idle()
        // The button's right edge must not pass its parent's width on this narrow screen.
        assertTrue("clear button ${clear.left}-${clear.right} in a row ${(clear.parent as View).width} wide", clear.right <= (clear.parent as View).width)
    }

    @Test
    fun addButtonShowsOnTodayAndExpensesAndTheBannerOnlyWithoutPremium() {
        val main = screen<MainFragment>().requireView()
        val fab = main.findViewById<View>(R.id.add_expense_fab)
        val banner = main.findViewById<View>(R.id.ad_view)
        // The tabs are visited in the order 0, 2, 1, so each step changes the add button's
        // expected visibility from the step before.
        for ((index, type, visible) in listOf(Triple(0, TodayFragment::class.java, View.VISIBLE),
                Triple(2, SummaryFragment::class.java, View.GONE), Triple(1, ExpensesFragment::class.java, View.VISIBLE))) {
            tab(index, type)
            // idleFor lets the hide animation finish before the visibility is read.
            shown(read = { idleFor(); fab.visibility }, accept = { it == visible })
        }
        shown(read = { banner.visibility }, accept = { it == View.VISIBLE })
        // An active entitlement must take the banner away.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        shown(read = { banner.visibility }, accept = { it == View.GONE })
    }

    @Test
    fun dismissedLoginCardStaysHiddenAfterARestart() {
        val login = tab(0, TodayFragment::class.java).findViewById<View>(R.id.login_view)
        shown(read = { login.visibility }, accept = { it == View.VISIBLE })
        // Dismissing the card hides it at once.
        login.findViewById<View>(R.id.login_dismiss_button).performClick()
        assertEquals(View.GONE, login.visibility)

        // Tears the activity down fully, then builds a new one from the launch intent, so only
        // stored state can carry the dismissal across.
        controller.pause().stop().destroy()
        val app = RuntimeEnvironment.getApplication()
        controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).setup()
        // The activity is reassigned so later lookups go to the new instance.
        activity = controller.get()
        val page = tab(0, TodayFragment::class.java)
        // Once the trip's views are shown the user observer has run too.
        shown(read = { page.findViewById<View>(R.id.todays_expenses_view).visibility }, accept = { it == View.VISIBLE })
        idle()
        // The login card stays gone after the restart.
        assertEquals(View.GONE, page.findViewById<View>(R.id.login_view).visibility)
    }

    @Test
    fun expensesListRowsOpenRefundAndDelete() {
        twoDays()
        // Selects tab 1 again on each call, because an earlier step may have navigated away from
        // the main screen.
        fun row(description: String): View {
            val rows = tab(1, ExpensesFragment::class.java).findViewById<RecyclerView>(R.id.expenses_recycler_view)
            // Only rows attached to the RecyclerView are searched.
            return shown(read = { (0 until rows.childCount).map { rows.getChildAt(it) }.firstOrNull { texts(it).contains(description) } })!!
        }
        // Long-presses the row and calls the popup's item listener directly for the given item.
        fun popup(description: String, item: Int) {
            row(description).performLongClick()
            val menu = ShadowPopupMenu.getLatestPopupMenu()
            shadowOf(menu).onMenuItemClickListener.onMenuItemClick(menu.menu.findItem(item))
        }
        row("Lunch").performClick()
        val edit = screen<ExpenseEditorFragment>()
        // A plain tap opens the editor in edit mode, showing the expense's 30 amount.
        assertEquals(activity.getString(R.string.expense_editor_page_title_edit), activity.supportActionBar?.title)
        shown(read = { edit.binding.purchaseAmount.text.toString() }, accept = { it.startsWith("30") })
        navController.navigateUp()

        popup("Hotel", R.id.addRefund)
        val refund = screen<ExpenseEditorFragment>()
        assertEquals(activity.getString(R.string.expense_editor_page_title_refund), activity.supportActionBar?.title)
        // The payment method and country must be loaded before saving, or the refund would be
        // saved without them.
        shown(read = { refund.expenseEditorViewModel.paymentMethod.value }, accept = { it != null })
        shown(read = { refund.expenseEditorViewModel.purchaseCountry.value }, accept = { it != null })
        refund.binding.saveExpenseFab.performClick()
        screen<MainFragment>()
        // Three expenses are expected: e1, e2 and the new refund.
        val stored = eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()) }, accept = { it.size == 3 })
        val added = stored.single { it.expenseId !in listOf("e1", "e2") }
        assertTrue(added.refund)
        // The refund copies the hotel's 50 amount and gets Refund: Hotel as its description.
        assertEquals(50.0, added.purchaseAmount, 0.0)
        assertEquals("Refund: Hotel", added.purchaseDescription)

        popup("Lunch", R.id.deleteExpense)
        // The confirm dialog is made again with the activity, as on a rotation.
        shown(read = { screen<MainFragment>().childFragmentManager.findFragmentByTag("DeleteAlertDialogFragment") })
        // The activity is recreated while the confirmation is showing, and the dialog is then
        // looked up again under the new MainFragment.
        controller.recreate()
        activity = controller.get()
        val main = screen<MainFragment>()
        val confirm = shown(read = { (main.childFragmentManager.findFragmentByTag("DeleteAlertDialogFragment") as DialogFragment?)?.dialog as AlertDialog? })!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, e1 is gone and two expenses remain: e2 and the refund.
        eventually(read = { db.expenseDao.getExpensesForTripNotInList("t1", emptyList()).map { it.expenseId } }, accept = { "e1" !in it && it.size == 2 })
    }

    /** Runs the main looper for a moment, so that animations (the add button's hide) end. */
    private fun idleFor() = shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
    /**
     * Grace keeps the entitlement active and sets the grace period; hold sets account hold and
     * clears the entitlement.
     */
    private fun premium(grace: Boolean = false, hold: Boolean = false) = onIo {
        SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(listOf(SubscriptionStatus(
            sku = "wanderlust_premium_1_month", isEntitlementActive = !hold, isGracePeriod = grace, isAccountHold = hold)))
    }

    /** The next page the app opens in a browser or the Play Store app. */
    private fun nextViewed() = shown(read = { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } })!!.data!!

    @Test
    fun todaySubscriptionCardShowsTheCurrentProblemAndOpensThePlayStore() {
        premium(grace = true)
        val page = tab(0, TodayFragment::class.java)
        val grace = page.findViewById<View>(R.id.grace_period_message)
        val hold = page.findViewById<View>(R.id.account_hold_message)
        // In a grace period only the grace message is shown.
        shown(read = { grace.isShown }, accept = { it })
        grace.performClick()
        // The grace message opens the subscriptions page of the Play Store.
        assertEquals("play.google.com/store/account/subscriptions", nextViewed().let { it.host + it.path })

        // Switching to account hold hides the grace message and shows the hold message.
        premium(hold = true)
        shown(read = { hold.isShown }, accept = { it })
        assertEquals(View.GONE, grace.visibility)
        hold.performClick()
        // The hold message's link carries the subscription's product id as its sku parameter.
        assertEquals("wanderlust_premium_1_month", nextViewed().getQueryParameter("sku"))
    }

    @Test
    fun dismissedShareTripBannerStaysHiddenWhenTheCurrentTripChanges() {
        // A second trip with one expense of its own, which becomes current later in the test.
        onIo { db.tripDao.insert(Trip(tripId = "t2", tripName = "Rome", tripStart = today, tripEnd = today.plusDays(3),
            homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now())) }
        onIo { db.expenseDao.insert(expense("e9", today, 8.0, "Pizza").copy(tripId = "t2")) }
        val page = tab(0, TodayFragment::class.java)
        // Signs in from Today's login card on the sign-in stand-in: the banner is for signed-in owners.
        val login = page.findViewById<View>(R.id.login_view_button)
        shown(read = { login.isShown }, accept = { it })
        // The login button starts sign-in for a result, which is answered further down.
        login.performClick()
        // Signing in asks the subscription server again, which answers "none"; premium is given after its answer.
        val loads = mutableListOf<Boolean>()
        // Every loading value the subscription repository reports is recorded, so the test can
        // tell when a load has begun and ended.
        SubscriptionRepository.getInstance(activity.application).loading.observeForever { loads += it }
        val started = shadowOf(activity).nextStartedActivityForResult
        // The sign-in activity is built from the intent the app started.
        val signIn = Robolectric.buildActivity(StandInSignInActivity::class.java, started.intent).setup().get()
        // In the sign-in form, child 2 takes the email and child 3 submits it.
        val form = signIn.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        (form.getChildAt(2) as EditText).setText("ann@example.com")
        form.getChildAt(3).performClick()
        // Hands the sign-in result back to the main activity, as the system would.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        // Waits until some true value comes before the last recorded value and that last value is
        // false, meaning a load has both started and finished.
        shown(read = { loads.lastIndexOf(true) in 0 until loads.lastIndex && !loads.last() }, accept = { it })
        premium()
        val banner = page.findViewById<View>(R.id.share_trip_view)
        shown(read = { banner.isShown }, accept = { it })
        // Dismissing the banner hides it before the current trip changes.
        page.findViewById<View>(R.id.share_trip_dismiss_button).performClick()
        assertFalse(banner.isShown)

        // Another trip becomes current (as a sync does when the current trip is deleted elsewhere).
        onIo { db.livePreferenceDao.insert(CurrentTrip("t2")) }
        // Waits until the new trip's pizza appears on the Today list.
        listTexts(page.findViewById(R.id.todays_expenses_recycler_view)) { it.contains("Pizza") }
        // Lets the main looper run for a while, so any late observer that might show the banner
        // has had its chance.
        repeat(20) { idle(); Thread.sleep(10) }
        assertFalse(banner.isShown)
    }

    @Test
    fun expensesTabShowsTheListOfTheLatestCountryChoice() {
        // Adds eight 1 EUR museum expenses from two to nine days ago in one transaction; day nine
        // is in IT and the others in FR.
        onIo { db.runInTransaction { for (d in 2L until 10L) db.expenseDao.insert(expense("f$d", today.minusDays(d), 1.0, "Museum $d",
            country = if (d == 9L) "IT" else "FR")) } }
        twoDays()
        val page = tab(1, ExpensesFragment::class.java)
        val list = page.findViewById<RecyclerView>(R.id.expenses_recycler_view)
        val filter = page.findViewById<View>(R.id.country_filter)
        listTexts(list) { it.contains("Museum 2") }
        // A choice requeries the rows and the day totals one after the other. Once its list shows,
        // no earlier list (such as filtered rows under every day's header) replaces it.
        val settled = { accept: (List<String>) -> Boolean -> listTexts(list, accept); repeat(30) { idle(); Thread.sleep(10) }; texts(list) }
        // The same pair of choices is made three times, so a stale list returned by an earlier
        // choice would show up.
        repeat(3) {
            pickFilter(filter, "Germany")
            // The German view must be exactly yesterday's header with its 50 total, the Hotels
            // category label, and the hotel row with its amount.
            assertEquals(listOf("Yesterday", "€50.00", "Hotels", "Hotel", "50.00"), settled { !it.contains("Lunch") })
            // Choosing all countries must bring back today's and yesterday's headers and every
            // row, the museums included.
            pickFilter(filter, activity.getString(R.string.all_countries))
            val all = settled { it.contains("Museum 2") }
            assertTrue(all.toString(), all.containsAll(listOf("Today", "€30.00", "Lunch", "Yesterday", "€50.00", "Hotel", "Museum 2")))
        }
    }
}
