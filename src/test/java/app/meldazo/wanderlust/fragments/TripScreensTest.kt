/*
 * Robolectric screen tests drive the trip, country-budget, companion and traveller screens through
 * the real navigation controller, then check both what the views show and what lands in the Room
 * database. Each test seeds rows with onIo, navigates to a destination, and obtains the fragment
 * with screen(). It taps views, popup menus and dialog buttons, then polls with shown() for UI
 * state or eventually() for stored state, since writes finish asynchronously. Private helpers
 * build trips and expenses, force a tall layout so RecyclerViews bind their rows, find rows by
 * text, and press positive buttons of tagged dialog fragments. premium() grants the entitlement
 * that the companion-access tests rely on.
 */
package app.meldazo.wanderlust.fragments

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CountryBudget
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import com.firebase.ui.auth.StandInSignInActivity
import com.google.android.material.navigation.NavigationView
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu
import org.robolectric.shadows.ShadowToast
import java.time.Instant
import java.time.LocalDate
import java.util.TimeZone
import java.time.OffsetDateTime
import java.time.ZoneOffset
import app.meldazo.wanderlust.database.DebtSettlement

/** Trips list, trip editor, country budget editor, trip companions and travellers (shared users, profile) screens. */
class TripScreensTest : ScreenTest() {
    /**
     * Id of the signed-in user, read fresh before every test; it becomes the owner of every trip
     * built by trip() and the expected owner or payer in assertions.
     */
    private lateinit var me: String

    @Before
    fun signedIn() {
        me = currentUserId()
    }

    /**
     * Forces an exact 1080 by 20000 pixel measure and layout, so a RecyclerView is tall enough to
     * bind and attach many rows at once before texts() or getChildAt reads them.
     */
    private fun relayout(v: View) { v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)); v.layout(0, 0, 1080, 20000) }

    /**
     * Builds a trip with a fixed home currency and budget owned by the current user; a null start
     * or end gives an open-ended range.
     */
    private fun trip(id: String, name: String, start: LocalDate?, end: LocalDate?) =
        Trip(tripId = id, tripName = name, tripStart = start, tripEnd = end, homeCurrency = "EUR", tripBudget = 1000, owner = me, lastUpdate = Instant.now())

    @Test
    fun tripsListShowsRoomTripsAndTapMakesCurrent() {
        // The three trips straddle today so that one is current (started two days ago, ends in
        // five), one upcoming and one past, which yields one row under each of three section
        // headers.
        val today = LocalDate.now()
        onIo {
            db.tripDao.insert(trip("t1", "Alps", today.minusDays(2), today.plusDays(5)))
            db.tripDao.insert(trip("t2", "Japan", today.plusDays(30), today.plusDays(40)))
            db.tripDao.insert(trip("t3", "Rome", today.minusDays(40), today.minusDays(30)))
        }
        idle()
        navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        val list = trips.binding.tripsRecyclerView
        // Six adapter items: three section headers plus three trip rows, so the count confirms
        // that each trip fell into its own section.
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 6 }) // 3 headers + 3 trips
        assertRowsFitOnScreen(list, 3)
        val seen = mutableListOf<String>()
        // Rows can sit off screen, so each position is scrolled to and its visible texts gathered;
        // distinct() then removes the texts collected more than once.
        for (i in 0 until 6) { list.scrollToPosition(i); idle(); seen += texts(list) }
        val shownTexts = seen.distinct()
        assertTrue(shownTexts.toString(), shownTexts.containsAll(listOf("Current trips", "Upcoming trips", "Past trips", "Alps", "Japan", "Rome")))
        assertEquals(View.GONE, trips.binding.emptyView.visibility)
        // tap "Japan" -> current trip, back on main
        list.scrollToPosition(3); idle()
        // After scrolling to position 3, the Japan row is looked up by its text among the attached
        // children, because the child index need not equal the adapter position.
        val japanRow = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Japan") }
        japanRow.performClick()
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        // Tapping a row makes that trip current in the live preferences as well as navigating to
        // the main screen; eventually() waits for the asynchronous write.
        assertEquals("t2", eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }, accept = { it == "t2" }))
    }

    @Test
    fun emptyTripsListShowsEmptyView() {
        navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        // With no trips in the database the empty view appears; the check on the next line expects
        // the floating new-trip button to be hidden at the same time.
        shown(read = { trips.binding.emptyView.visibility }, accept = { it == View.VISIBLE })
        assertEquals(View.GONE, trips.binding.newTripFab.visibility)
    }

    @Test
    fun tripEditorRefusesBlankNameAndSavesNewTrip() {
        navController.navigate(R.id.tripsFragment)
        // The new-trip button is tapped on a screen that already has a trip list, unlike
        // emptyTripsListShowsEmptyView, where that button is hidden.
        screen<TripsFragment>().binding.newTripFab.performClick()
        val editor = screen<TripEditorFragment>()
        val vm = editor.tripEditorViewModel
        vm.startDate.value = LocalDate.of(2031, 5, 1)
        // Waits until the view model has filled in a home currency, so the first save attempt
        // fails only because of the blank name.
        shown(read = { vm.homeCurrency.value }) // default from device locale
        editor.binding.saveTripFab.performClick()
        idle()
        // A save with no name shows a dialog fragment tagged "dialog" instead of saving; after it
        // is dismissed and a short pause, the owner still has zero trips.
        val alert = editor.parentFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertTrue(alert.dialog!!.isShowing)
        alert.dismiss()
        Thread.sleep(300)
        assertEquals(0, onIo { db.tripDao.getTripsOwnedByUser(me).size })

        editor.requireView().findViewById<EditText>(R.id.trip_name).setText("  Lisbon ")
        // The view model keeps the typed name as entered, surrounding spaces included; the save
        // that follows is expected to succeed and return to the main screen.
        assertEquals("  Lisbon ", vm.tripName.value)
        editor.binding.saveTripFab.performClick()
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        // getNextTrip finds the saved trip; the test then expects the new trip to carry the chosen
        // start date, to be owned by the current user and to have become the current trip.
        val saved = eventually(read = { db.tripDao.getNextTrip() })!!
        assertEquals(me, saved.owner)
        assertEquals(LocalDate.of(2031, 5, 1), saved.tripStart)
        assertEquals(saved.tripId, eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }))
    }

    /** The travellers screen with Ann (on trip Alps) and Bob (on no trip). */
    private fun travellersScreen(): SharedUsersFragment {
        onIo {
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("u2", "Bob", lastUpdate = Instant.now()))
            db.tripDao.insert(trip("t1", "Alps", LocalDate.now(), null))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u1", lastUpdate = Instant.now()))
        }
        navController.navigate(R.id.sharedUsersFragment)
        return screen()
    }

    @Test
    fun travellersListShowsSharedUsersAndProfileOpens() {
        val users = travellersScreen()
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it >= 2 })
        assertRowsFitOnScreen(list, 2)
        relayout(list)
        // The list is laid out again on every poll because rows bound after the first layout would
        // otherwise stay unattached and their texts unread.
        shown(read = { relayout(list); texts(list) }, accept = { it.containsAll(listOf("Ann", "Bob")) })
        list.getChildAt(0).performClick()
        val profile = screen<SharedUserProfileFragment>()
        shown(read = { texts(profile.requireView()) }, accept = { it.contains("Ann") })
    }

    /**
     * Waits for the dialog fragment with the given tag to exist and be showing, presses its
     * positive button, then lets the main looper run the resulting work.
     */
    private fun positive(tag: String, fm: androidx.fragment.app.FragmentManager) {
        val d = shown(read = { fm.findFragmentByTag(tag) as? DialogFragment })!!
        shown(read = { d.dialog?.isShowing }, accept = { it == true })
        (d.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun travellerAddedThroughDialog() {
        navController.navigate(R.id.sharedUsersFragment)
        val users = screen<SharedUsersFragment>()
        users.requireView().findViewById<View>(R.id.add_shared_user_fab).performClick()
        val d = shown(read = { users.parentFragmentManager.findFragmentByTag("AddSharedUserDialogFragment") as? DialogFragment })!!
        shown(read = { d.dialog?.isShowing }, accept = { it == true })
        // The name is typed with surrounding spaces; the database query below matches "Cleo"
        // exactly, so the dialog is expected to trim the name before saving.
        d.dialog!!.findViewById<EditText>(R.id.shared_user_name).setText(" Cleo ")
        positive("AddSharedUserDialogFragment", users.parentFragmentManager)
        eventually(read = { db.sharedUserDao.getSharedUsers().firstOrNull { it.name == "Cleo" } })
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { relayout(list); texts(list) }, accept = { it.contains("Cleo") })
    }

    @Test
    fun tripDeletedFromPopup() {
        // A trip starting ten days from now lands under a single section header, hence the
        // expected item count of 2.
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.now().plusDays(10), null)) }
        navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        val list = trips.binding.tripsRecyclerView
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 2 })
        relayout(list)
        val row = shown(read = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains("Alps") } })!!
        // Tapping the row's overflow icon opens a popup menu; Robolectric's shadow then fires the
        // delete item directly, and the confirmation dialog must be accepted before the row is
        // removed.
        row.findViewById<View>(R.id.trip_context_menu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()!!
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.deleteTrip))
        positive("DeleteAlertDialogFragment", trips.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1") }, accept = { it == null })
        // Deleting the only trip brings back the empty view.
        shown(read = { trips.binding.emptyView.visibility }, accept = { it == View.VISIBLE })
    }

    @Test
    fun countryBudgetSavedAndCompanionAdded() {
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10)))
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            // The trip already has one country budget and Bob is already a companion, so the later
            // checks can count two budget rows, one candidate connection and two companions.
            db.countryBudgetDao.insert(CountryBudget("cb-it", "IT", "t1", LocalDate.of(2031, 1, 5), LocalDate.of(2031, 1, 8), "EUR", 90, Instant.now()))
            db.sharedUserDao.insert(SharedUser("u2", "Bob", lastUpdate = Instant.now()))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u2", lastUpdate = Instant.now()))
        }
        // The trip editor is opened first so that saving the country budget pops the back stack to
        // it, which is checked further down.
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        screen<TripEditorFragment>()
        navController.navigate(R.id.countryBudgetEditorFragment, bundleOf("tripId" to "t1"))
        val cb = screen<CountryBudgetEditorFragment>()
        val vm = cb.countryBudgetEditorViewModel
        vm.setCountry(onIo { db.countryDao.getCountryByCode("FR") }!!)
        vm.setBudgetCurrency(onIo { db.currencyDao.getCurrencyByCode("EUR") }!!)
        // Dates are handed to the view model as epoch milliseconds at UTC midnight of the chosen
        // day.
        vm.setStartDate(LocalDate.of(2031, 1, 2).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setEndDate(LocalDate.of(2031, 1, 4).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setCountryBudget(80)
        idle()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // Save is triggered through the activity toolbar menu item, the same path a user's tap
        // takes.
        toolbar.menu.performIdentifierAction(R.id.saveCountryBudget, 0)
        eventually(read = { db.countryBudgetDao.getCountryBudgetsForTripImmutable("t1") }, accept = { it.isNotEmpty() })
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.tripEditorFragment })
        val editor = screen<TripEditorFragment>()
        shown(read = { relayout(editor.requireView()); texts(editor.requireView()) }, accept = { it.contains("France") })
        // Two budget rows are expected: the existing one and the new France one.
        assertRowsFitOnScreen(editor.requireView().findViewById(R.id.country_budgets_recycler_view), 2)

        navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        val comp = screen<TripCompanionsFragment>()
        val conn = comp.requireView().findViewById<RecyclerView>(R.id.existing_connections_recycler_view)
        // Only Ann is offered as an existing connection, because Bob is already on the trip.
        shown(read = { conn.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        relayout(conn)
        shown(read = { conn.getChildAt(0) })!!.performClick()
        // Three shared-trip rows are expected after adding Ann: Bob, Ann and a third entry for the
        // trip owner, whereas the companions list below shows only Bob and Ann.
        eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1") }, accept = { it.size == 3 })
        shown(read = { relayout(comp.requireView()); texts(comp.requireView()) }, accept = { "Ann" in it && "No travel companions yet." !in it })
        val companions = comp.requireView().findViewById<RecyclerView>(R.id.trip_companions_recycler_view)
        shown(read = { companions.adapter?.itemCount ?: 0 }, accept = { it == 2 }) // Bob and Ann
        assertRowsFitOnScreen(companions, 2)
    }

    @Test
    fun editedTripAsksToSaveOnBackAndSaves() {
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10))) }
        navController.navigate(R.id.tripsFragment)
        screen<TripsFragment>()
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        val name = editor.requireView().findViewById<EditText>(R.id.trip_name)
        shown(read = { name.text.toString() }, accept = { it == "Alps" })
        // Waiting for the original trip to load ensures the later edit is compared against stored
        // values, so going back sees unsaved changes and asks.
        shown(read = { editor.tripEditorViewModel.originalTrip })
        name.setText("Alps 2")
        activity.onBackPressedDispatcher.onBackPressed()
        // Going back with a changed name shows the "savedChangesDialog"; its positive button saves
        // the edit and leaves for the main screen.
        positive("savedChangesDialog", editor.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1")?.tripName }, accept = { it == "Alps 2" })
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
    }

    @Test
    fun tripAndCountryBudgetRangesShowTheirLastDayWestOfUtc() {
        // The default zone is switched to one behind UTC and restored in finally, so later tests
        // in the same JVM keep the original zone even if an assertion fails.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        try {
            onIo {
                db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 12, 10), LocalDate.of(2031, 12, 24)))
                db.tripDao.insert(trip("t2", "Rome", LocalDate.of(2031, 12, 30), null))
                db.countryBudgetDao.insert(CountryBudget("cb1", "FR", "t1", LocalDate.of(2031, 12, 11),
                    LocalDate.of(2031, 12, 15), "EUR", 80, Instant.now()))
            }
            navController.navigate(R.id.tripsFragment)
            val list = screen<TripsFragment>().binding.tripsRecyclerView
            val trips = shown(read = { relayout(list); texts(list) }, accept = { "Alps" in it && "Rome" in it })
            // The regex requires the start day, a non-digit separator, then the end day with its
            // year, so a range that lost a day in time-zone conversion would fail.
            assertTrue(trips.toString(), trips.any { Regex("Dec 10\\D.*Dec 24, 2031").containsMatchIn(it) })
            // A trip with no end date is shown as a single full date with its weekday.
            assertTrue(trips.toString(), "Tue, Dec 30, 2031" in trips)

            navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
            val editor = screen<TripEditorFragment>().requireView()
            val budgets = shown(read = { relayout(editor); texts(editor) }, accept = { "France" in it })
            assertTrue(budgets.toString(), budgets.any { Regex("Dec 11\\D.*Dec 15, 2031").containsMatchIn(it) })
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun tripDeletedFromTheEditorMakesTheNextTripCurrent() {
        val today = LocalDate.now()
        onIo {
            db.tripDao.insert(trip("t1", "Alps", today.plusDays(1), null))
            db.tripDao.insert(trip("t2", "Rome", today.plusDays(20), null))
            // t1 is made current explicitly so the test can observe the current trip moving to t2
            // once t1 is deleted.
            db.livePreferenceDao.insert(CurrentTrip("t1"))
        }
        navController.navigate(R.id.tripsFragment)
        screen<TripsFragment>()
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        shown(read = { editor.tripEditorViewModel.originalTrip })
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.deleteTrip, 0)
        positive("DeleteAlertDialogFragment", editor.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1") }, accept = { it == null })
        // After deletion the next trip by date, t2, becomes current, and the app returns to the
        // trips list rather than the main screen.
        assertEquals("t2", eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }, accept = { it == "t2" }))
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.tripsFragment })
    }

    /**
     * The navigation drawer's premium entry; it is hidden while a premium entitlement is active,
     * which premium() uses as its signal.
     */
    private fun premiumItem() = activity.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.premiumFragment)

    /**
     * Gives the user premium, as only a test may, and waits until the app shows it. First waits for the answer of
     * the subscription server stand-in (which holds none), asked at start and on sign-in, since it replaces the rows.
     */
    private fun premium() {
        // Waits until the subscription repository finishes loading, because its result replaces
        // the stored subscription rows and would wipe the entitlement written next.
        shown(read = { SubscriptionRepository.getInstance(activity.application).loading.value }, accept = { it == false })
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        // The premium entry disappearing shows the app has picked up the active entitlement.
        shown(read = { premiumItem().isVisible }, accept = { !it })
    }

    /** With premium: trip t1 with Ann (no access yet) and Bob (access granted) as companions, then the companions screen. */
    private fun companionsOfAlps(more: () -> Unit = {}): RecyclerView {
        premium()
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), null))
            // Each traveller, the current user included, becomes a shared user and a companion on
            // t1; only bob gets a linked id, which the revoke test later expects to be cleared.
            for ((id, name) in listOf(me to "Me", "ann" to "Ann", "bob" to "Bob")) {
                db.sharedUserDao.insert(SharedUser(id, name, lastUpdate = Instant.now()))
                db.sharedTripDetailsDao.insert(SharedTripDetails("t1", id, if (id == "bob") "bob-uid" else null, Instant.now()))
            }
            // Extra inserts from the caller run inside the same IO block, after the companions
            // exist.
            more()
        }
        navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        return screen<TripCompanionsFragment>().requireView().findViewById(R.id.trip_companions_recycler_view)
    }

    /** The row of [list] showing [name], scrolled into view. */
    private fun row(list: RecyclerView, name: String): View = shown(read = { (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
        list.scrollToPosition(i); relayout(list); list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { name in texts(it) } } })!!

    /** Picks [itemId] in the popup menu opened last, which must show it. */
    private fun pick(itemId: Int) {
        val popup = ShadowPopupMenu.getLatestPopupMenu()!!
        val item = popup.menu.findItem(itemId)
        // Asserts the item is visible before firing it, since firing a hidden item through the
        // shadow would not match anything a user could do.
        assertTrue(item.isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(item)
        idle()
    }

    /**
     * Polls for the most recently created dialog until it is an AlertDialog that is showing.
     */
    private fun latestDialog() = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it?.isShowing == true })!!

    /**
     * Reads the body text of an alert dialog from the platform message view.
     */
    private fun message(dialog: android.app.Dialog) = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()

    @Test
    fun newCompanionAddedByNameAndABlankNameRefused() {
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), null)) }
        navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        val comp = screen<TripCompanionsFragment>()
        // The blank name must be refused with a toast and nothing saved; the padded name must then
        // be saved trimmed as "Dan".
        for (name in listOf("  ", " Dan ")) {
            comp.requireView().findViewById<View>(R.id.add_new_trip_companion_button).performClick()
            val d = shown(read = { comp.parentFragmentManager.findFragmentByTag("AddTripCompanionDialog") as? DialogFragment })!!
            shown(read = { d.dialog?.isShowing }, accept = { it == true })
            d.dialog!!.findViewById<EditText>(R.id.shared_user_name).setText(name)
            positive("AddTripCompanionDialog", comp.parentFragmentManager)
            if (name.isBlank()) assertEquals(activity.getString(R.string.user_name_blank_error), ShadowToast.getTextOfLatestToast())
        }
        val dan = eventually(read = { db.sharedUserDao.getSharedUsers().firstOrNull { it.name == "Dan" } })!!
        // Adding the first companion also links the trip owner, so the trip ends with exactly the
        // owner and Dan.
        assertEquals(setOf(me, dan.userId), eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1") },
            accept = { it.size == 2 }).map { it.userId }.toSet())
        row(comp.requireView().findViewById(R.id.trip_companions_recycler_view), "Dan")
    }

    /**
     * Collects views of the requested type depth first in child order, including the root itself;
     * a matching view's own children are not searched.
     */
    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun inviteAsksAnAnonymousUserToLogInThenSharesALinkWithItsToken() {
        val list = companionsOfAlps()
        // Tapping a companion row opens a popup menu; pick() then chooses the invite item.
        row(list, "Ann").performClick()
        pick(R.id.invite)
        // The anonymous user is first asked to log in, and the positive button starts the sign-in
        // activity for a result.
        val login = latestDialog()
        assertEquals(activity.getString(R.string.log_in_to_share_trip), message(login))
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The sign-in screen (FirebaseUI stand-in) upgrades the anonymous account.
        val started = shown(read = { shadowOf(activity).nextStartedActivityForResult })!!
        assertEquals(StandInSignInActivity::class.java.name, started.intent.component!!.className)
        val signIn = Robolectric.buildActivity(StandInSignInActivity::class.java, started.intent).setup().get()
        // The first two EditTexts in layout order are taken as the name and email fields;
        // destructuring fails if fewer than two are found.
        val (nameField, emailField) = views(signIn.window.decorView, EditText::class.java)
        nameField.setText("Me Lee")
        emailField.setText("me@example.com")
        views(signIn.window.decorView, Button::class.java).single().performClick()
        // The sign-in activity's result is delivered back to the main activity by hand, and the
        // stored current user must then turn non-anonymous.
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        // The new account's subscriptions come from the server stand-in, which holds none; premium is given again here.
        shown(read = { premiumItem().isVisible }, accept = { it })
        premium()

        // A chat app that takes shared text.
        val chat = ComponentName("org.example.chat", "org.example.chat.Share")
        // Registers an activity that accepts plain-text ACTION_SEND, so the share request has a
        // target and results in a chooser intent.
        shadowOf(activity.packageManager).addActivityIfNotPresent(chat)
        shadowOf(activity.packageManager).addIntentFilterForActivity(chat, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        row(list, "Ann").performClick()
        pick(R.id.invite)
        val chooser = shown(read = { shadowOf(activity).nextStartedActivity }, accept = { it?.action == Intent.ACTION_CHOOSER })!!
        @Suppress("DEPRECATION") val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The shared text ends with a URL whose "link" query parameter is itself a URL; that inner
        // URL carries the trip id and the access token.
        val link = Uri.parse(Uri.parse(text.substringAfterLast(' ')).getQueryParameter("link"))
        assertEquals("t1", link.getQueryParameter("tripId"))
        val token = link.getQueryParameter("accessToken")!!
        // The token names a Firestore document under accessTokens that records the trip, the
        // invited companion and the owner.
        val invitation = eventually(read = { FirebaseFirestore.getInstance().collection("accessTokens").document(token).get().result.data })!!
        assertEquals(listOf("t1", "ann", me), listOf(invitation["tripId"], invitation["userId"], invitation["ownerId"]))
    }

    @Test
    fun companionAccessRevokedAndRemovalRefusedWhileTheyHaveExpenses() {
        val list = companionsOfAlps {
            db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = "2031-01-01", purchaseDateTime = OffsetDateTime.of(2031, 1, 1, 12, 0, 0, 0, ZoneOffset.UTC),
                budgetStart = null, budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 20.0,
                refund = false, purchaseCountry = "FR", paymentMethod = "pay-2", homeCurrency = "EUR", expenseTotal = 20.0, exchangeRate = 1.0,
                lastUpdate = Instant.now()))
            // Ann owes a share of expense e1, which is what later blocks her removal from the
            // trip.
            db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 10.0, me, Instant.now()))
        }
        row(list, "Bob").performClick()
        pick(R.id.revokeAccess)
        val revoke = latestDialog()
        assertEquals(activity.getString(R.string.revoke_access_alert_message), message(revoke))
        revoke.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Revoking access clears Bob's linked id on his shared-trip row while keeping him on the
        // trip.
        eventually(read = { db.sharedTripDetailsDao.getSharedTripDetailsForUserByTripId("bob", "t1")?.linkedId }, accept = { it == null })

        row(list, "Ann").performClick()
        pick(R.id.removeTripCompanion)
        // Ann's removal is refused with a dialog fragment tagged "Dialog" because she has a share
        // in an expense.
        val refusal = shown(read = { (screen<TripCompanionsFragment>().parentFragmentManager.findFragmentByTag("Dialog") as DialogFragment?)?.dialog })!!
        assertEquals(activity.getString(R.string.trip_companion_delete_alert), message(refusal))
        row(list, "Bob").performClick()
        pick(R.id.removeTripCompanion)
        // Bob has no expenses, so he is removed without a confirmation dialog, leaving the owner
        // and Ann.
        eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1").map { it.userId }.toSet() }, accept = { it == setOf(me, "ann") })
    }

    @Test
    fun travellerOnATripIsNotDeletedAndAnotherIs() {
        val users = travellersScreen()
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        // Travellers are deleted through a long-press popup; Ann is on trip t1, so after
        // confirming, a refusal dialog appears instead.
        row(list, "Ann").performLongClick()
        pick(R.id.deleteSharedUser)
        positive("DeleteAlertDialogFragment", users.parentFragmentManager)
        val refusal = shown(read = { (users.parentFragmentManager.findFragmentByTag("Dialog") as DialogFragment?)?.dialog })!!
        assertEquals(activity.getString(R.string.shared_user_delete_alert), message(refusal))
        row(list, "Bob").performLongClick()
        pick(R.id.deleteSharedUser)
        positive("DeleteAlertDialogFragment", users.parentFragmentManager)
        // Bob, on no trip, is deleted while Ann stays.
        eventually(read = { db.sharedUserDao.getSharedUsers().map { it.userId } }, accept = { "u2" !in it && "u1" in it })
        shown(read = { relayout(list); texts(list) }, accept = { "Bob" !in it })
    }

    @Test
    fun travellerRenamedAddedToATripAndRemovedFromIt() {
        onIo {
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), null))
        }
        navController.navigate(R.id.sharedUserProfileFragment, bundleOf("sharedUserId" to "u1"))
        val profile = screen<SharedUserProfileFragment>()
        val root = profile.requireView()
        shown(read = { texts(root) }, accept = { "Ann" in it })
        root.findViewById<View>(R.id.name).performClick()
        val d = shown(read = { profile.parentFragmentManager.findFragmentByTag("ChangeSharedUserNameDialogFragment") as? DialogFragment })!!
        shown(read = { d.dialog?.isShowing }, accept = { it == true })
        // The new name is typed with spaces and must be stored trimmed as "Anna".
        d.dialog!!.findViewById<EditText>(R.id.shared_user_name).setText(" Anna ")
        positive("ChangeSharedUserNameDialogFragment", profile.parentFragmentManager)
        eventually(read = { db.sharedUserDao.getSharedUserById("u1")?.name }, accept = { it == "Anna" })

        row(root.findViewById(R.id.existing_trips_recycler_view), "Alps").performClick()
        // Tapping a trip in the existing-trips list adds the traveller to it, and the owner is
        // linked as well.
        eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1").map { it.userId }.toSet() }, accept = { it == setOf(me, "u1") })
        row(root.findViewById(R.id.shared_trips_recycler_view), "Alps").performClick()
        pick(R.id.removeTripCompanion)
        // Removing the traveller from the trip leaves no shared-trip rows at all, the owner's
        // included, and the empty-trips text appears.
        eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1") }, accept = { it.isEmpty() })
        shown(read = { root.findViewById<View>(R.id.empty_shared_trips_text_view).visibility }, accept = { it == View.VISIBLE })
    }

    /**
     * Builds an expense on trip t1 in the given purchase currency, with a home currency of EUR and
     * the given total and rate.
     */
    private fun expense(id: String, currency: String, amount: Double, total: Double, rate: Double) = Expense(expenseId = id,
        purchaseDate = "2031-01-02", purchaseDateTime = OffsetDateTime.of(2031, 1, 2, 12, 0, 0, 0, ZoneOffset.UTC),
        budgetStart = null, budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = currency,
        purchaseAmount = amount, refund = false, purchaseCountry = "FR", paymentMethod = "pay-2", homeCurrency = "EUR",
        expenseTotal = total, exchangeRate = rate, lastUpdate = Instant.now())

    /**
     * Opens the popup anchored at the given view and fires the chosen item through Robolectric's
     * shadow, without checking that it is visible.
     */
    private fun popupItem(anchor: View, item: Int) {
        anchor.performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()!!
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
        idle()
    }

    /**
     * A time limit makes this test fail instead of hanging if a polled condition is never met.
     */
    @Test(timeout = 60_000)
    fun tripEditorShowsTheOwnerItsCompanionsAndKeepsOneWithExpenses() {
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10)))
            db.sharedUserDao.insert(SharedUser(me, "Me", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", me, lastUpdate = Instant.now()))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u1", lastUpdate = Instant.now()))
            db.expenseDao.insert(expense("e1", "EUR", 90.0, 90.0, 1.0))
            // Ann owes 45 of the 90 paid by the owner on e1, tying both companions to an expense.
            db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "u1", 45.0, me, Instant.now()))
        }
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        val card = editor.binding.tripCompanionsCardView
        shown(read = { relayout(editor.requireView()); texts(card) }, accept = { "Ann" in it && "Add companions" in it })
        // Asking to remove the first companion row brings up a refusal dialog tagged "Dialog", and
        // both shared-trip rows stay in place.
        popupItem(editor.binding.tripCompanionsRecyclerView.getChildAt(0), R.id.removeTripCompanion)
        val alert = shown(read = { editor.parentFragmentManager.findFragmentByTag("Dialog") as? DialogFragment })!!
        shown(read = { alert.dialog?.isShowing }, accept = { it == true })
        assertEquals(2, onIo { db.sharedTripDetailsDao.getSharedUsersForTrip("t1") }.size)
    }

    @Test
    fun homeCurrencyChangeReconvertsExpensesSharesAndSettlements() {
        onIo {
            // Rates are rebased on EUR with GBP at 0.8, which drives the conversion checked after
            // the save.
            db.currencyDao.update(listOf("EUR" to 1.0, "GBP" to 0.8).map { (code, rate) ->
                db.currencyDao.getCurrencyByCode(code)!!.copy(baseCurrency = "EUR", exchangeRate = rate) })
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10)))
            db.sharedUserDao.insert(SharedUser(me, "Me", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.expenseDao.insert(expense("e1", "EUR", 100.0, 100.0, 1.0))
            db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", me, 50.0, me, Instant.now()))
            db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "u1", 50.0, me, Instant.now()))
            // Ann paid 20 GBP to the owner; at the old rate of 0.8 that is 25 in the EUR home
            // currency.
            db.debtSettlementDao.insert(DebtSettlement("d1", "t1", OffsetDateTime.now(), 20.0, "GBP", "EUR", 0.8, 25.0,
                settlementPaidBy = "u1", settlementPaidTo = me, lastUpdate = Instant.now()))
        }
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        shown(read = { editor.tripEditorViewModel.originalTrip })
        // Changing the home currency first shows a warning; accepting it opens the currency list,
        // and a lowercase search narrows it to a single GBP row.
        editor.binding.homeCurrency.performClick()
        val warning = shown(read = { org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog? }, accept = { it?.isShowing == true })!!
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        activity.findViewById<EditText>(R.id.currencies_search_bar).setText("gbp")
        val currencies = activity.findViewById<RecyclerView>(R.id.currencies_recycler_view)
        shown(read = { currencies.adapter?.itemCount }, accept = { it == 1 })
        relayout(currencies)
        currencies.getChildAt(0).performClick()
        shown(read = { editor.tripEditorViewModel.homeCurrency.value }, accept = { it == "GBP" })
        editor.binding.saveTripFab.performClick()
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        val expense = eventually(read = { db.expenseDao.getExpense("e1") }, accept = { it.homeCurrency == "GBP" })
        // 100 EUR at 0.8 becomes a total of 80 GBP, and each 50 EUR share becomes 40.
        assertEquals(80.0, expense.expenseTotal, 0.001)
        assertEquals(listOf(40.0, 40.0), eventually(read = { db.sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense("e1").map { it.usersExpenseAmount } }, accept = { it == listOf(40.0, 40.0) }))
        val settlement = eventually(read = { db.debtSettlementDao.getDebtSettlementById("d1")!! }, accept = { it.homeCurrency == "GBP" })
        // The settlement was already paid in GBP, so after the change its home amount equals the
        // paid 20 and its rate becomes 1.0.
        assertEquals(20.0, settlement.homeCurrencyAmount, 0.001)
        assertEquals(1.0, settlement.exchangeRate, 0.0001)
    }

    @Test
    fun countryBudgetDeletedFromItsEditorGoesBackToTheTrip() {
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10)))
            db.countryBudgetDao.insert(CountryBudget("cb1", "FR", "t1", LocalDate.of(2031, 1, 2), LocalDate.of(2031, 1, 4), "EUR", 80, Instant.now()))
        }
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        val budgets = editor.binding.countryBudgetsRecyclerView
        shown(read = { relayout(editor.requireView()); texts(budgets) }, accept = { it.contains("France") })
        // Tapping the budget row opens its editor, whose toolbar delete asks for confirmation,
        // then returns to the trip editor once the budget is gone.
        budgets.getChildAt(0).performClick()
        val cb = screen<CountryBudgetEditorFragment>()
        activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.deleteCountryBudget, 0)
        positive("DeleteAlertDialogFragment", cb.parentFragmentManager)
        eventually(read = { db.countryBudgetDao.getCountryBudgetsForTripImmutable("t1") }, accept = { it.isEmpty() })
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.tripEditorFragment })
    }

    @Test
    fun travellersListUnmergesTheTravellerOthersWereMergedInto() {
        onIo {
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            // Bob is merged into Ann; both are still listed, and only Ann's menu offers to
            // unmerge.
            db.sharedUserDao.insert(SharedUser("u2", "Bob", mergedInto = "u1", lastUpdate = Instant.now()))
        }
        navController.navigate(R.id.sharedUsersFragment)
        val list = screen<SharedUsersFragment>().requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { relayout(list); texts(list) }, accept = { it.containsAll(listOf("Ann", "Bob")) })
        fun menuOf(name: String): android.widget.PopupMenu {
            (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }.findViewById<View>(R.id.menu).performClick()
            return org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()!!
        }
        // The unmerge item is hidden on the merged traveller and shown on the one others were
        // merged into.
        assertEquals(false, menuOf("Bob").menu.findItem(R.id.unmergeSharedUser).isVisible)
        val popup = menuOf("Ann")
        assertTrue(popup.menu.findItem(R.id.unmergeSharedUser).isVisible)
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.unmergeSharedUser))
        val warning = shown(read = { org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog? }, accept = { it?.isShowing == true })!!
        warning.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // After confirming, Bob's merge link is cleared and he comes back under the name "Bob 2",
        // which the list then shows.
        eventually(read = { db.sharedUserDao.getSharedUserById("u2") }, accept = { it?.mergedInto == null && it?.name == "Bob 2" })
        shown(read = { relayout(list); texts(list) }, accept = { "Bob 2" in it })
    }
}
