package app.meldazo.wanderlust.fragments

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.SwitchPreference
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.eventually
import com.firebase.ui.auth.StandInSignInActivity
import com.google.android.material.navigation.NavigationView
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Sign-in from the drawer (anonymous upgrade), the settings switches and theme, and recovering a deleted trip. */
class AccountScreensTest : ScreenTest() {
    private lateinit var anonymousUid: String

    @Before
    fun mainShown() {
        screen<MainFragment>()
        anonymousUid = currentUserId()
    }

    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun <T : View> views(root: View, type: Class<T>): List<T> = when {
        type.isInstance(root) -> listOf(type.cast(root)!!)
        root is ViewGroup -> (0 until root.childCount).flatMap { views(root.getChildAt(it), type) }
        else -> emptyList()
    }

    /** Taps the drawer's "Log in", fills the sign-in screen it opens and hands its result back. */
    private fun signInFromDrawer(name: String, email: String) {
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { it })
        assertTrue(menu.performIdentifierAction(R.id.logIn, 0))
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(StandInSignInActivity::class.java.name, started.intent.component!!.className)
        val signIn = Robolectric.buildActivity(StandInSignInActivity::class.java, started.intent).setup().get()
        val (nameField, emailField) = views(signIn.window.decorView, EditText::class.java)
        nameField.setText(name)
        emailField.setText(email)
        views(signIn.window.decorView, Button::class.java).single().performClick()
        assertTrue(signIn.isFinishing)
        shadowOf(activity).receiveResult(started.intent, shadowOf(signIn).resultCode, shadowOf(signIn).resultIntent)
    }

    @Test
    fun logInFromTheDrawerUpgradesTheAnonymousUser() {
        signInFromDrawer("Ann Lee", "ann@example.com")
        val user = eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })!!
        assertEquals(anonymousUid, user.currentUserId)
        assertEquals("Ann Lee", user.displayName)
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu
        shown(read = { menu.findItem(R.id.logIn).isVisible }, accept = { !it })
    }

    @Test
    fun hideGroupsSwitchFlattensTheCategoryPicker() {
        activity.showCategories()
        val picker = activity.findViewById<RecyclerView>(R.id.categories_recycler_view)
        // 15 categories and the "add" row, plus one header per group unless groups are hidden.
        val grouped = shown(read = { picker.adapter?.itemCount ?: 0 }, accept = { it > 16 })
        @Suppress("DEPRECATION") activity.onBackPressed()
        idle()

        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        val hideGroups = settings.findPreference<SwitchPreference>(activity.getString(R.string.setting_hide_groups_key))!!
        assertFalse(hideGroups.isChecked)
        hideGroups.performClick()
        assertTrue(hideGroups.isChecked)
        navController.navigateUp()
        screen<MainFragment>()

        activity.showCategories()
        shown(read = { picker.adapter?.itemCount ?: 0 }, accept = { it == 16 })
        assertTrue(grouped > 16)
    }

    @Test
    fun themePreferenceSetsTheNightMode() {
        navController.navigate(R.id.settingsFragment)
        val settings = screen<SettingsFragment>()
        val theme = settings.findPreference<ListPreference>(activity.getString(R.string.preferenceLightDarkThemeKey))!!
        theme.performClick()
        val dialog = shown(read = { (settings.parentFragmentManager.findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG") as DialogFragment?)?.dialog as AlertDialog? })!!
        val dark = theme.findIndexOfValue(activity.getString(R.string.preferenceDarkTheme))
        dialog.listView.performItemClick(dialog.listView.getChildAt(dark), dark, dark.toLong())
        idle()
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(activity.getString(R.string.preferenceDarkTheme), theme.value)
    }

    @Test
    fun recoveryFindsADeletedTripAndRestoresIt() {
        signInFromDrawer("Ann Lee", "ann@example.com")
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        FirebaseFirestore.getInstance().collection("users").document(anonymousUid).collection("trips").document("lost-trip")
            .set(mapOf("tripId" to "lost-trip", "tripName" to "Lisbon", "tripStart" to "2026-05-01", "tripEnd" to "2026-05-08",
                "homeCurrency" to "EUR", "owner" to anonymousUid, "lastUpdate" to Timestamp.now(), "deleted" to true,
                "firestoreUpdate" to Timestamp.now()))
        idle()

        navController.navigate(R.id.recoveryFragment)
        val root = screen<RecoveryFragment>().requireView()
        val types = activity.resources.getStringArray(R.array.recovery_data_types)
        root.findViewById<Spinner>(R.id.recovery_data_type_spinner).setSelection(types.indexOf(activity.getString(R.string.recovery_data_type_trip)))
        root.findViewById<View>(R.id.search_button).performClick()
        val results = root.findViewById<RecyclerView>(R.id.recovery_trip_search_results)
        shown(read = { results.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        val row = rows(results).single()
        assertTrue(texts(row).toString(), texts(row).any { it.contains("Lisbon") })

        row.performClick()
        val confirm = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it.isShowing })!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val trip = db.tripDao.getAllTrips().await { l -> l?.any { it.tripId == "lost-trip" } == true }!!.single { it.tripId == "lost-trip" }
        assertEquals("Lisbon", trip.tripName)
        assertEquals("EUR", trip.homeCurrency)
    }

    @Test
    fun recoveryListsADeletedSettlementWithItsDateAndPayerAndRestoresIt() {
        app.meldazo.wanderlust.onIo {
            db.tripDao.insert(app.meldazo.wanderlust.database.Trip(tripId = "t1", tripName = "Alps", tripStart = java.time.LocalDate.of(2026, 5, 1),
                tripEnd = null, homeCurrency = "EUR", tripBudget = 1000, owner = anonymousUid, lastUpdate = java.time.Instant.now()))
            for ((id, name) in listOf(anonymousUid to "Ann Lee", "bob" to "Bob")) {
                db.sharedUserDao.insert(app.meldazo.wanderlust.database.SharedUser(id, name, lastUpdate = java.time.Instant.now()))
                db.sharedTripDetailsDao.insert(app.meldazo.wanderlust.database.SharedTripDetails("t1", id, lastUpdate = java.time.Instant.now()))
            }
        }
        signInFromDrawer("Ann Lee", "ann@example.com")
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable() }, accept = { it?.isAnonymous == false })
        FirebaseFirestore.getInstance().collection("users").document(anonymousUid).collection("debtSettlements").document("d1")
            .set(mapOf("debtSettlementId" to "d1", "tripId" to "t1", "settlementDate" to "2026-05-03T12:00Z", "settlementAmount" to 20.0,
                "settlementCurrency" to "EUR", "homeCurrency" to "EUR", "exchangeRate" to 1.0, "homeCurrencyAmount" to 20.0,
                "settlementPaidBy" to anonymousUid, "settlementPaidTo" to "bob", "lastUpdate" to Timestamp.now(), "deleted" to true,
                "listenerIgnore" to false, "firestoreUpdate" to Timestamp.now()))
        idle()

        navController.navigate(R.id.recoveryFragment)
        val root = screen<RecoveryFragment>().requireView()
        val types = activity.resources.getStringArray(R.array.recovery_data_types)
        root.findViewById<Spinner>(R.id.recovery_data_type_spinner).setSelection(types.indexOf(activity.getString(R.string.recovery_data_type_debt_settlement)))
        root.findViewById<View>(R.id.search_button).performClick()
        val results = root.findViewById<RecyclerView>(R.id.recovery_debt_settlement_search_results)
        shown(read = { results.adapter?.itemCount ?: 0 }, accept = { it == 1 })
        val row = rows(results).single()
        assertTrue(texts(row).toString(), texts(row).containsAll(listOf("Bob", "May 3, 2026", "You paid", "€20.00")))

        row.performClick()
        val confirm = shown(read = { ShadowDialog.getLatestDialog() as AlertDialog? }, accept = { it != null && it.isShowing })!!
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val restored = eventually(read = { db.debtSettlementDao.getDebtSettlementById("d1") })!!
        assertEquals(20.0, restored.settlementAmount, 0.0)
        assertEquals(anonymousUid to "bob", restored.settlementPaidBy to restored.settlementPaidTo)
    }
}
