package app.meldazo.wanderlust.fragments

import android.app.Activity
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.PlaceActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.onIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** The non-premium place picker (PlaceActivity), opened from the expense editor's location row. */
class PlacePickerTest : ScreenTest() {

    @Test
    fun locationRowOpensPlacePickerThatCancelsWithoutAPlace() {
        val uid = currentUserId()
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
                tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now()))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
                purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null,
                tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0,
                purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 9.0,
                exchangeRate = 1.0, lastUpdate = Instant.now()))
        }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to "e1"))
        val editor = screen<ExpenseEditorFragment>()
        shown(read = { editor.binding.purchaseAmount.text.toString() }, accept = { it.isNotEmpty() })
        editor.binding.locationContainer.performClick() // no premium: the Google Maps picker
        val started = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(PlaceActivity::class.java.name, started.component!!.className)

        val picker = Robolectric.buildActivity(PlaceActivity::class.java, started).setup().get()
        idle()
        assertEquals(activity.getString(R.string.place_activity_page_title), picker.supportActionBar?.title)
        // First use: the info dialog, shown once.
        assertTrue(picker.supportFragmentManager.findFragmentByTag("dialog") is DialogFragment)
        assertFalse(PreferenceManager.getDefaultSharedPreferences(picker.application).getBoolean("placePickerFirstRun", true))
        // Save with no place picked: the editor gets "cancelled".
        picker.findViewById<android.view.View>(R.id.save_location_fab).performClick()
        assertTrue(picker.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).resultCode)
    }
}
