package app.meldazo.wanderlust.fragments

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.WanderlustApplication
import app.meldazo.wanderlust.database.CountryBudget
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.startApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
@Config(application = WanderlustApplication::class)
class TripScreensTest {
    private lateinit var controller: ActivityController<MainActivity>
    private lateinit var activity: MainActivity
    private lateinit var db: WanderlustDatabase
    private lateinit var me: String

    @Before
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        startApp(app)
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        controller = Robolectric.buildActivity(MainActivity::class.java, launcher).setup()
        activity = controller.get()
        db = WanderlustDatabase.getInstance(activity)
        me = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() })!!.currentUserId
    }

    @After
    fun stop() { controller.pause().stop().destroy() }

    private fun <T> shown(read: () -> T, accept: (T) -> Boolean = { it != null }): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            val value = read()
            if (accept(value)) return value
            assertTrue("not shown: $value", System.currentTimeMillis() < end)
            Thread.sleep(10)
        }
    }

    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
    private inline fun <reified F : Fragment> screen(): F = shown(read = { navHost.childFragmentManager.primaryNavigationFragment as? F })!!

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
    private fun relayout(v: View) { v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY)); v.layout(0, 0, 1080, 20000) }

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
        shadowOf(Looper.getMainLooper()).idle()
        navHost.navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        val list = trips.binding.tripsRecyclerView
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it == 6 }) // 3 headers + 3 trips
        val seen = mutableListOf<String>()
        for (i in 0 until 6) { list.scrollToPosition(i); shadowOf(Looper.getMainLooper()).idle(); seen += texts(list) }
        val shownTexts = seen.distinct()
        assertTrue(shownTexts.toString(), shownTexts.containsAll(listOf("Current trips", "Upcoming trips", "Past trips", "Alps", "Japan", "Rome")))
        println("Trips list: $shownTexts")
        assertEquals(View.GONE, trips.binding.emptyView.visibility)
        // tap "Japan" -> current trip, back on main
        list.scrollToPosition(3); shadowOf(Looper.getMainLooper()).idle()
        val japanRow = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Japan") }
        japanRow.performClick()
        shown(read = { navHost.navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        assertEquals("t2", eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }, accept = { it == "t2" }))
    }

    @Test
    fun emptyTripsListShowsEmptyView() {
        navHost.navController.navigate(R.id.tripsFragment)
        val trips = screen<TripsFragment>()
        shown(read = { trips.binding.emptyView.visibility }, accept = { it == View.VISIBLE })
        assertEquals(View.GONE, trips.binding.newTripFab.visibility)
    }

    @Test
    fun tripEditorRefusesBlankNameAndSavesNewTrip() {
        navHost.navController.navigate(R.id.tripsFragment)
        screen<TripsFragment>().binding.newTripFab.performClick()
        val editor = screen<TripEditorFragment>()
        val vm = editor.tripEditorViewModel
        vm.startDate.value = LocalDate.of(2031, 5, 1)
        shown(read = { vm.homeCurrency.value }) // default from device locale
        editor.binding.saveTripFab.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val alert = editor.parentFragmentManager.findFragmentByTag("dialog") as DialogFragment
        assertTrue(alert.dialog!!.isShowing)
        println("Blank name alert: " + texts(alert.dialog!!.window!!.decorView))
        alert.dismiss()
        Thread.sleep(300)
        assertEquals(0, onIo { db.tripDao.getTripsOwnedByUser(me).size })

        editor.requireView().findViewById<EditText>(R.id.trip_name).setText("  Lisbon ")
        assertEquals("  Lisbon ", vm.tripName.value)
        editor.binding.saveTripFab.performClick()
        shown(read = { navHost.navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
        val saved = eventually(read = { db.tripDao.getNextTrip() })!!
        println("Saved trip: $saved owner=${saved.owner} start=${saved.tripStart} cur=${saved.homeCurrency}")
        assertEquals(me, saved.owner)
        assertEquals(LocalDate.of(2031, 5, 1), saved.tripStart)
        assertEquals(saved.tripId, eventually(read = { db.livePreferenceDao.getCurrentTripImmutable()?.tripId }))
        println("Toolbar: ${activity.supportActionBar?.title}")
    }

    @Test
    fun travellersListShowsSharedUsersAndProfileOpens() {
        onIo {
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("u2", "Bob", lastUpdate = Instant.now()))
            db.tripDao.insert(trip("t1", "Alps", LocalDate.now(), null))
            db.sharedTripDetailsDao.insert(SharedTripDetails("t1", "u1", lastUpdate = Instant.now()))
        }
        navHost.navController.navigate(R.id.sharedUsersFragment)
        val users = screen<SharedUsersFragment>()
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { list.adapter?.itemCount ?: 0 }, accept = { it >= 2 })
        relayout(list)
        val names = shown(read = { relayout(list); texts(list) }, accept = { it.containsAll(listOf("Ann", "Bob")) })
        println("Travellers: $names")
        list.getChildAt(0).performClick()
        val profile = screen<SharedUserProfileFragment>()
        val profileTexts = shown(read = { texts(profile.requireView()) }, accept = { it.contains("Ann") })
        println("Profile: $profileTexts")
    }

    @Test
    fun tripCompanionsAndCountryBudgetEditorOpen() {
        onIo {
            db.tripDao.insert(trip("t1", "Alps", LocalDate.now(), LocalDate.now().plusDays(9)))
            db.sharedUserDao.insert(SharedUser("u1", "Ann", lastUpdate = Instant.now()))
        }
        navHost.navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        val comp = screen<TripCompanionsFragment>()
        val t = shown(read = { relayout(comp.requireView()); texts(comp.requireView()) }, accept = { it.contains("Ann") })
        println("Companions screen: $t")
        navHost.navController.navigate(R.id.countryBudgetEditorFragment, bundleOf("tripId" to "t1"))
        val cb = screen<CountryBudgetEditorFragment>()
        println("Country budget editor: " + texts(cb.requireView()))
    }

    private fun positive(tag: String, fm: androidx.fragment.app.FragmentManager) {
        val d = shown(read = { fm.findFragmentByTag(tag) as? DialogFragment })!!
        shown(read = { d.dialog?.isShowing }, accept = { it == true })
        (d.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun travellerAddedThroughDialog() {
        navHost.navController.navigate(R.id.sharedUsersFragment)
        val users = screen<SharedUsersFragment>()
        users.requireView().findViewById<View>(R.id.add_shared_user_fab).performClick()
        val d = shown(read = { users.parentFragmentManager.findFragmentByTag("AddSharedUserDialogFragment") as? DialogFragment })!!
        shown(read = { d.dialog?.isShowing }, accept = { it == true })
        d.dialog!!.findViewById<EditText>(R.id.shared_user_name).setText(" Cleo ")
        positive("AddSharedUserDialogFragment", users.parentFragmentManager)
        val cleo = eventually(read = { db.sharedUserDao.getSharedUsers().firstOrNull { it.name == "Cleo" } })!!
        println("Added traveller: ${cleo.userId} ${cleo.name}")
        val list = users.requireView().findViewById<RecyclerView>(R.id.shared_users_recycler_view)
        shown(read = { relayout(list); texts(list) }, accept = { it.contains("Cleo") })
    }

    @Test
    fun tripDeletedFromPopup() {
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.now().plusDays(10), null)) }
        navHost.navController.navigate(R.id.tripsFragment)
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
        }
        navHost.navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        screen<TripEditorFragment>()
        navHost.navController.navigate(R.id.countryBudgetEditorFragment, bundleOf("tripId" to "t1"))
        val cb = screen<CountryBudgetEditorFragment>()
        val vm = cb.countryBudgetEditorViewModel
        vm.setCountry(onIo { db.countryDao.getCountryByCode("FR") }!!)
        vm.setBudgetCurrency(onIo { db.currencyDao.getCurrencyByCode("EUR") }!!)
        vm.setStartDate(LocalDate.of(2031, 1, 2).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setEndDate(LocalDate.of(2031, 1, 4).atStartOfDay(java.time.ZoneOffset.UTC).toInstant().toEpochMilli())
        vm.setCountryBudget(80)
        shadowOf(Looper.getMainLooper()).idle()
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        println("Toolbar menu: " + (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it).title })
        toolbar.menu.performIdentifierAction(R.id.saveCountryBudget, 0)
        val saved = eventually(read = { db.countryBudgetDao.getCountryBudgetsForTripImmutable("t1") }, accept = { it.isNotEmpty() })
        println("Country budgets: $saved")
        shown(read = { navHost.navController.currentDestination?.id }, accept = { it == R.id.tripEditorFragment })
        val editor = screen<TripEditorFragment>()
        shown(read = { relayout(editor.requireView()); texts(editor.requireView()) }, accept = { it.contains("France") })

        navHost.navController.navigate(R.id.tripCompanionsFragment, bundleOf("tripId" to "t1", "fromTripEditor" to false))
        val comp = screen<TripCompanionsFragment>()
        val conn = comp.requireView().findViewById<RecyclerView>(R.id.existing_connections_recycler_view)
        shown(read = { conn.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        relayout(conn)
        shown(read = { conn.getChildAt(0) })!!.performClick()
        val rows = eventually(read = { db.sharedTripDetailsDao.getSharedUsersForTrip("t1") }, accept = { it.size == 2 })
        println("Trip t1 travellers: $rows")
        shown(read = { relayout(comp.requireView()); texts(comp.requireView()) }, accept = { "Ann" in it && "No travel companions yet." !in it })
    }

    @Test
    fun editedTripAsksToSaveOnBackAndSaves() {
        onIo { db.tripDao.insert(trip("t1", "Alps", LocalDate.of(2031, 1, 1), LocalDate.of(2031, 1, 10))) }
        navHost.navController.navigate(R.id.tripsFragment)
        screen<TripsFragment>()
        navHost.navController.navigate(R.id.tripEditorFragment, bundleOf("tripId" to "t1"))
        val editor = screen<TripEditorFragment>()
        val name = editor.requireView().findViewById<EditText>(R.id.trip_name)
        shown(read = { name.text.toString() }, accept = { it == "Alps" })
        shown(read = { editor.tripEditorViewModel.originalTrip })
        name.setText("Alps 2")
        activity.onBackPressedDispatcher.onBackPressed()
        positive("savedChangesDialog", editor.parentFragmentManager)
        eventually(read = { db.tripDao.getTrip("t1")?.tripName }, accept = { it == "Alps 2" })
        shown(read = { navHost.navController.currentDestination?.id }, accept = { it == R.id.mainFragment })
    }
}
