package app.meldazo.wanderlust.fragments

import android.view.View
import android.widget.EditText
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CountryBudget
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDate

/** Trips list, trip editor, country budget editor, trip companions and travellers (shared users, profile) screens. */
class TripScreensTest : ScreenTest() {
    private lateinit var me: String

    @Before
    fun signedIn() {
        me = currentUserId()
    }

    private fun relayout(v: View) { v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)); v.layout(0, 0, 1080, 20000) }

    /** Fails unless the first [n] rows of [list] are laid out and fit on the screen together. */
    private fun assertRowsFitOnScreen(list: RecyclerView, n: Int) {
        idle()
        val heights = (0 until minOf(n, list.childCount)).map { list.getChildAt(it).height }
        assertTrue("row heights $heights, screen ${list.rootView.height}", heights.size == n && heights.sum() <= list.rootView.height)
    }

    private fun trip(id: String, name: String, start: LocalDate?, end: LocalDate?) =
        Trip(tripId = id, tripName = name, tripStart = start, tripEnd = end, homeCurrency = "EUR", tripBudget = 1000, owner = me, lastUpdate = Instant.now())

    @Test
    fun tripsListShowsRoomTripsAndTapMakesCurrent() {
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
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 6 }) // 3 headers + 3 trips
        assertRowsFitOnScreen(list, 3)
        val seen = mutableListOf<String>()
        for (i in 0 until 6) { list.scrollToPosition(i); idle(); seen += texts(list) }
        val shownTexts = seen.distinct()
        assertTrue(shownTexts.toString(), shownTexts.containsAll(listOf("Current trips", "Upcoming trips", "Past trips", "Alps", "Japan", "Rome")))
        assertEquals(View.GONE, trips.binding.emptyView.visibility)
        // tap "Japan" -> current trip, back on main
        list.scrollToPosition(3); idle()
        val japanRow = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Japan") }
        japanRow.performClick()
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        assertEquals("t2", eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }, accept = { it == "t2" }))
    }

    @Test
    fun emptyTripsListShowsEmptyView() {
        navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        shown(read = { trips.binding.emptyView.visibility }, accept = { it == View.VISIBLE })
        assertEquals(View.GONE, trips.binding.newTripFab.visibility)
    }

    @Test
    fun tripEditorRefusesBlankNameAndSavesNewTrip() {
        navController.navigate(R.id.tripsFragment)
        screen<TripsFragment>().binding.newTripFab.performClick()
        val editor = screen<TripEditorFragment>()
        val vm = editor.tripEditorViewModel
        vm.startDate.value = LocalDate.of(2031, 5, 1)
        shown(read = { vm.homeCurrency.value }) // default from device locale
        editor.binding.saveTripFab.performClick()
        idle()
        val alert = editor.parentFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertTrue(alert.dialog!!.isShowing)
        alert.dismiss()
        Thread.sleep(300)
        assertEquals(0, onIo { db.tripDao.getTripsOwnedByUser(me).size })

        editor.requireView().findViewById<EditText>(R.id.trip_name).setText("  Lisbon ")
        assertEquals("  Lisbon ", vm.tripName.value)
        editor.binding.saveTripFab.performClick()
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        val saved = eventually(read = { db.tripDao.getNextTrip() })!!
        assertEquals(me, saved.owner)
        assertEquals(LocalDate.of(2031, 5, 1), saved.tripStart)
        assertEquals(saved.tripId, eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }))
    }

    @Test
    fun travellersListShowsSharedUsersAndProfileOpens() {
        onIo {
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("u2", "Bob", lastUpdate = Instant.now()))
            db.tripDao.insert(trip("t1", "Alps", LocalDate.now(), null))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u1", lastUpdate = Instant.now()))
        }
        navController.navigate(R.id.sharedUsersFragment)
        val users = screen<SharedUsersFragment>()
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it >= 2 })
        assertRowsFitOnScreen(list, 2)
        relayout(list)
        shown(read = { relayout(list); texts(list) }, accept = { it.containsAll(listOf("Ann", "Bob")) })
        list.getChildAt(0).performClick()
        val profile = screen<SharedUserProfileFragment>()
        shown(read = { texts(profile.requireView()) }, accept = { it.contains("Ann") })
    }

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
        d.dialog!!.findViewById<EditText>(R.id.shared_user_name).setText(" Cleo ")
        positive("AddSharedUserDialogFragment", users.parentFragmentManager)
        eventually(read = { db.sharedUserDao.getSharedUsers().firstOrNull { it.name == "Cleo" } })
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { relayout(list); texts(list) }, accept = { it.contains("Cleo") })
    }

    @Test
    fun tripDeletedFromPopup() {
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.now().plusDays(10), null)) }
        navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        val list = trips.binding.tripsRecyclerView
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 2 })
        relayout(list)
        val row = shown(read = { (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { texts(it).contains("Alps") } })!!
        row.findViewById<View>(R.id.trip_context_menu).performClick()
        val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()!!
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.deleteTrip))
        positive("DeleteAlertDialogFragment", trips.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1") }, accept = { it == null })
        shown(read = { trips.binding.emptyView.visibility }, accept = { it == View.VISIBLE })
    }

    @Test
    fun countryBudgetSavedAndCompanionAdded() {
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10)))
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.countryBudgetDao.insert(CountryBudget("cb-it", "IT", "t1", LocalDate.of(2031, 1, 5), LocalDate.of(2031, 1, 8), "EUR", 90, Instant.now()))
            db.sharedUserDao.insert(SharedUser("u2", "Bob", lastUpdate = Instant.now()))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u2", lastUpdate = Instant.now()))
        }
        navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        screen<TripEditorFragment>()
        navController.navigate(R.id.countryBudgetEditorFragment, bundleOf("tripId" to "t1"))
        val cb = screen<CountryBudgetEditorFragment>()
        val vm = cb.countryBudgetEditorViewModel
        vm.setCountry(onIo { db.countryDao.getCountryByCode("FR") }!!)
        vm.setBudgetCurrency(onIo { db.currencyDao.getCurrencyByCode("EUR") }!!)
        vm.setStartDate(LocalDate.of(2031, 1, 2).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setEndDate(LocalDate.of(2031, 1, 4).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setCountryBudget(80)
        idle()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        toolbar.menu.performIdentifierAction(R.id.saveCountryBudget, 0)
        eventually(read = { db.countryBudgetDao.getCountryBudgetsForTripImmutable("t1") }, accept = { it.isNotEmpty() })
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.tripEditorFragment })
        val editor = screen<TripEditorFragment>()
        shown(read = { relayout(editor.requireView()); texts(editor.requireView()) }, accept = { it.contains("France") })
        assertRowsFitOnScreen(editor.requireView().findViewById(R.id.country_budgets_recycler_view), 2)

        navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        val comp = screen<TripCompanionsFragment>()
        val conn = comp.requireView().findViewById<RecyclerView>(R.id.existing_connections_recycler_view)
        shown(read = { conn.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        relayout(conn)
        shown(read = { conn.getChildAt(0) })!!.performClick()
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
        shown(read = { editor.tripEditorViewModel.originalTrip })
        name.setText("Alps 2")
        activity.onBackPressedDispatcher.onBackPressed()
        positive("savedChangesDialog", editor.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1")?.tripName }, accept = { it == "Alps 2" })
        shown(read = { navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
    }
}
