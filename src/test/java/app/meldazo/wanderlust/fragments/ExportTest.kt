/*
 * Checks the TSV export end to end under Robolectric. It seeds one trip, two expenses and one debt
 * settlement, then registers a fake app that accepts text/tsv sends so the share chooser has a
 * target. Next it triggers the toolbar's export item and unwraps the chooser's inner ACTION_SEND
 * intent to check its type, subject and FileProvider authority. It reads the written file straight
 * from disk, then hands a result back to the activity and checks that the file is removed.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.onIo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** Data export: the trip's expenses as a TSV file handed to the share sheet from Main's menu. */
class ExportTest : ScreenTest() {

    /** FileProvider keeps its roots per authority for the process; this test's app has a new files folder. */
    @Before
    fun forgetFileProviderRoots() {
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    }

    /**
     * Builds an expense of trip t1 in EUR at rate 1.0, so purchaseAmount and expenseTotal are both
     * the given amount; 12.5 therefore shows in the export as 12.50.
     */
    private fun expense(id: String, description: String, amount: Double) = Expense(expenseId = id,
        purchaseDate = LocalDate.now().toString(), purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC),
        budgetStart = null, budgetEnd = null, purchaseDescription = description, tripId = "t1", categoryId = "cat-8",
        purchaseCurrency = "EUR", purchaseAmount = amount, purchaseCountry = "FR", paymentMethod = "pay-1",
        homeCurrency = "EUR", expenseTotal = amount, exchangeRate = 1.0, lastUpdate = Instant.now())

    @Test
    fun exportMenuWritesTheTripTsvAndOpensTheShareChooser() {
        val uid = currentUserId()
        // The rows go in through onIo before MainFragment opens. The trip and the CurrentTrip
        // preference must exist first, so the export has a current trip to read.
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
                tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now()))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.expenseDao.insert(expense("e1", "Lunch", 12.5))
            db.expenseDao.insert(expense("e2", "Museum", 20.0))
            // The user paid Ann 10.80 USD, worth 10.00 EUR.
            db.sharedUserDao.insert(SharedUser(uid, "Me", lastUpdate = Instant.now()))
            db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now()))
            // Positional arguments: 10.8 USD at rate 0.9259 is recorded as 10.0 EUR (10.8 × 0.9259
            // ≈ 10.0), paid by uid to "ann".
            db.debtSettlementDao.insert(DebtSettlement("d1", "t1", OffsetDateTime.now(ZoneOffset.UTC), 10.8, "USD",
                "EUR", 0.9259, 10.0, uid, "ann", Instant.now()))
        }
        // A device app that takes shared TSV files.
        shadowOf(activity.packageManager).addResolveInfoForIntent(
            Intent(Intent.ACTION_SEND).setType("text/tsv"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.mail"; name = "Send" } })
        screen<MainFragment>()
        val toolbar = activity.findViewById<Toolbar>(R.id.toolbar)
        // The export item is awaited until it is visible. performIdentifierAction then runs the
        // same handler as a tap on the item.
        shown(read = { toolbar.menu.findItem(R.id.exportTSV)?.isVisible }, accept = { it == true })
        toolbar.menu.performIdentifierAction(R.id.exportTSV, 0)

        // The export starts a chooser that wraps the actual send intent in EXTRA_INTENT, so the
        // inner intent is checked separately below.
        val chooser = shown(read = { shadowOf(activity).peekNextStartedActivity() })!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION") val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals("text/tsv", share.type)
        assertEquals(activity.getString(R.string.tsv_filename, "Alps"), share.getStringExtra(Intent.EXTRA_SUBJECT))
        @Suppress("DEPRECATION") val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("app.meldazo.wanderlust.fileprovider", uri.authority)
        // The file is read by its path rather than through the content URI. The path assumes the
        // provider's "documents" folder under filesDir.
        val file = File(File(activity.filesDir, "documents"), activity.getString(R.string.tsv_temp_filename))
        val lines = file.readLines()
        assertEquals("Trip\tAlps", lines[0])
        assertEquals("Start date\t${LocalDate.now().minusDays(2)}", lines[1])
        assertEquals("End date\t${LocalDate.now().plusDays(5)}", lines[2])
        assertTrue(lines.toString(), lines.any { it.contains("\tLunch\t") && it.contains("12.50") })
        assertTrue(lines.toString(), lines.any { it.contains("\tMuseum\t") && it.contains("20.00") })
        // The totals row is 12.50 + 20.00 = 32.50; the two tabs before it are empty columns.
        assertTrue(lines.toString(), lines.any { it.endsWith("\t\t32.50") }) // totals row
        // The settlement's amount sits under "Amount (EUR)": its home-currency value.
        assertTrue(lines.toString(), lines.any { it.endsWith("(EUR)") } && lines.any { it.endsWith("\tAnn\t10.00") })

        // Back from the share sheet, the temporary file is removed.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        // The file may be removed after the result is handled, so the test polls until it no
        // longer exists before the final assertion.
        shown(read = { file.exists() }, accept = { !it })
        assertFalse(file.exists())
    }
}
