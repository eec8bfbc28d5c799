/*
 * Drives the expense editor's location row into the two place pickers under Robolectric. Each test
 * seeds trip t1 with one 9 EUR expense through openEditor and clicks the row. It then takes the
 * intent the editor started for a result and builds the picker activity from that intent itself.
 * Where a place is saved, the picker's result intent goes back to the main activity with
 * receiveResult, and the test checks that the editor shows it. The subscription row written to
 * SubscriptionsDb before the editor opens decides which picker class is started.
 */
package app.meldazo.wanderlust.fragments

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.PlaceActivity
import app.meldazo.wanderlust.PremiumPlaceActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** The place pickers (PlaceActivity, and PremiumPlaceActivity with premium), opened from the expense editor's location row. */
class PlacePickerTest : ScreenTest() {

    /** Opens the expense editor on a 9 EUR expense of the current trip, at [location] if given. */
    private fun openEditor(location: PurchaseLocation? = null): ExpenseEditorFragment {
        // The user id is read before the IO block because the trip's owner must be the signed-in
        // user.
        val uid = currentUserId()
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
                tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now()))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
                purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null,
                tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0,
                purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 9.0,
                purchaseLocation = location, exchangeRate = 1.0, lastUpdate = Instant.now()))
        }
        screen<MainFragment>()
        // The editor receives the expense through the "expenseId" argument; screen() then returns
        // the editor fragment now showing, with its type taken from the return type.
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to "e1"))
        return screen()
    }

    /**
     * The long timeout covers the map's layout and the several polling waits in this test.
     */
    @Test(timeout = 120_000)
    fun longPressPinsAPlaceThatTheEditorSaves() {
        val editor = openEditor(PurchaseLocation("Cafe", 48.85, 2.35))
        shown(read = { editor.binding.location.text.toString() }, accept = { it == "Cafe" })
        editor.binding.locationContainer.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        // Robolectric records started activities without launching them, so the picker is built
        // from the captured intent and brought up with setup().
        val picker = Robolectric.buildActivity(PlaceActivity::class.java, started).setup().get()
        // The map opens on the expense's place (zoom 20), its card showing the place.
        val name = picker.findViewById<TextView>(R.id.location_name)
        shown(read = { name.text.toString() }, accept = { it == "Cafe" })
        val mapView = picker.supportFragmentManager.findFragmentById(R.id.map)!!.requireView()
        // The test waits until the map is laid out. Until then its width and height are zero, and
        // the long-press coordinates below would be wrong.
        shown(read = { mapView.height }, accept = { it > 0 })
        // A long press 100 px east of the centre pins a place a few metres east; Robolectric's geocoder
        // finds no address for it, so the card offers to edit the details, where the user names it.
        longPress(mapView, mapView.width / 2f + 100, mapView.height / 2f)
        shown(read = { picker.findViewById<View>(R.id.edit_location_details).visibility }, accept = { it == View.VISIBLE })
        picker.findViewById<View>(R.id.location_details_card).performClick()
        idle()
        // The place-details editor is found by its fragment tag, and its AlertDialog is read to
        // reach the fields and buttons.
        val dialog = (picker.supportFragmentManager.findFragmentByTag("PlaceDetailsEditorDialogFragment")
            as DialogFragment).dialog as AlertDialog
        dialog.findViewById<EditText>(R.id.name)!!.setText("Bakery")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { name.text.toString() }, accept = { it == "Bakery" })
        picker.findViewById<View>(R.id.save_location_fab).performClick()
        // The picker sets RESULT_OK when save is clicked. The editor sees the place only after
        // receiveResult delivers the picker's intent under the original request.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, shadowOf(picker).resultIntent)
        shown(read = { editor.binding.location.text.toString() }, accept = { it == "Bakery" })
        editor.binding.saveExpenseFab.performClick()
        // eventually re-reads the stored expense until the saved location carries the new name.
        val saved = eventually(read = { db.expenseDao.getExpense("e1").purchaseLocation }, accept = { it?.name == "Bakery" })!!
        // A purely horizontal press leaves latitude at 48.85 within 1e-4. Longitude must grow
        // slightly, staying within 0.0005 degrees of 2.35.
        assertEquals(48.85, saved.latitude, 1e-4)
        assertTrue(saved.longitude.toString(), saved.longitude > 2.35 && saved.longitude < 2.3505)
    }

    /** A finger held on [view] at [x], [y] until it is a long press, then lifted. */
    private fun longPress(view: View, x: Float, y: Float) {
        // The DOWN and UP events share one down time, so the view reads them as one gesture.
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        // One second of main-looper time passes while the finger is down, so the long-press
        // timeout fires before the UP event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        view.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        // Work posted by the long press is run before the caller checks the card.
        idle()
    }

    @Test
    fun locationRowOpensPlacePickerThatCancelsWithoutAPlace() {
        val editor = openEditor()
        // The test waits until the amount field is filled, meaning the expense has loaded, before
        // clicking the row.
        shown(read = { editor.binding.purchaseAmount.text.toString() }, accept = { it.isNotEmpty() })
        editor.binding.locationContainer.performClick() // no premium: the Google Maps picker
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PlaceActivity::class.java.name, started.component!!.className)

        val picker = Robolectric.buildActivity(PlaceActivity::class.java, started).setup().get()
        // The first-run info dialog is posted, so the looper is idled before the test checks for
        // it.
        idle()
        assertEquals(activity.getString(R.string.place_activity_page_title), picker.supportActionBar?.title)
        // First use: the info dialog, shown once.
        assertTrue(picker.supportFragmentManager.findFragmentByTag("dialog") is DialogFragment)
        // getBoolean returns the default true only when the key is absent, so reading false shows
        // the flag was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(picker.application).getBoolean("placePickerFirstRun", true))
        // Save with no place picked: the editor gets "cancelled".
        picker.findViewById<android.view.View>(R.id.save_location_fab).performClick()
        // Saving with no place picked finishes the picker with RESULT_CANCELED and no place.
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }

    @Test
    fun premiumPlacePickerRefusesAnEmptySearchPinsALongPressAndKeepsTheEditedName() {
        // An active entitlement for the monthly SKU is stored before the editor opens, so the
        // editor reports premium.
        onIo { SubscriptionsDb.getInstance(activity).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        val editor = openEditor()
        // The test waits for hasPremium to become true before clicking, so the row routes to
        // PremiumPlaceActivity.
        shown(read = { editor.expenseEditorViewModel.hasPremium.value }, accept = { it == true })
        editor.binding.locationContainer.performClick()
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PremiumPlaceActivity::class.java.name, started.component!!.className)

        // Location permission refused: a toast, and the picker closes.
        val refused = Robolectric.buildActivity(PremiumPlaceActivity::class.java, started).setup().get()
        // The shadow records the permission request the picker made on start. Answering it with
        // every permission denied exercises the refusal path.
        val request = shadowOf(refused).lastRequestedPermission
        refused.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(activity.getString(R.string.user_location_permission_not_granted), ShadowToast.getTextOfLatestToast())
        assertTrue(refused.isFinishing)

        // The permission is granted at the application level, so the second picker built from the
        // same intent finds it already held.
        shadowOf(activity.application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val picker = Robolectric.buildActivity(PremiumPlaceActivity::class.java, started).setup().get()
        picker.findViewById<View>(R.id.search_button).performClick()
        // Searching with an empty box only shows a toast; the picker stays open.
        assertEquals(activity.getString(R.string.search_box_empty), ShadowToast.getTextOfLatestToast())

        // A long press on the map drops a pin there; no address is found here, so the card offers to edit it.
        val map = picker.findViewById<View>(R.id.map)
        val time = SystemClock.uptimeMillis()
        // The press is at the map's centre. The same down, one-second idle, up sequence as
        // longPress follows, written inline.
        val (x, y) = map.width / 2f to map.height / 2f
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        map.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0))
        val card = picker.findViewById<View>(R.id.location_details_card)
        shown(read = { card.visibility }, accept = { it == View.VISIBLE })
        assertEquals(View.VISIBLE, picker.findViewById<View>(R.id.edit_location_details).visibility)

        card.performClick()
        // The test polls until the dialog fragment exists and its dialog has been created; both
        // are null before that.
        val details = shown(read = { (picker.supportFragmentManager.findFragmentByTag("PlaceDetailsEditorDialogFragment")
            as DialogFragment?)?.dialog as AlertDialog? })!!
        details.findViewById<EditText>(R.id.name)!!.setText("Louvre cafe")
        details.findViewById<EditText>(R.id.address)!!.setText("Rue de Rivoli, Paris")
        details.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shown(read = { picker.findViewById<TextView>(R.id.location_name).text.toString() }, accept = { it == "Louvre cafe" })
        picker.findViewById<View>(R.id.save_location_fab).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // The picker's actual result code and intent are forwarded rather than a fixed RESULT_OK.
        shadowOf(activity).receiveResult(started, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        // The editor's location row shows the edited name and the edited address together.
        shown(read = { editor.binding.location.text.toString() }, accept = { it.contains("Louvre cafe") && it.contains("Rue de Rivoli") })
    }
}
