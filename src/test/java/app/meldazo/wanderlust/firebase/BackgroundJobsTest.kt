package app.meldazo.wanderlust.firebase

import androidx.core.os.bundleOf
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ImageCacheSizePreference
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.fragments.ExpenseEditorFragment
import app.meldazo.wanderlust.fragments.MainFragment
import app.meldazo.wanderlust.onIo
import com.google.firebase.firestore.FirebaseFirestore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** Background jobs: exchange-rate updates from Firestore (BG-6) and the expense-image cache limit (BG-8). */
class BackgroundJobsTest : ScreenTest() {
    private val folder = TemporaryFolder()

    /** The server's rates document, seeded into the Firestore stand-in before the app starts. */
    private val ratesOnServer = object : ExternalResource() {
        override fun before() {
            val seed = folder.newFile("firestore-seed.json")
            seed.writeText("""{"exchangeRates/latest": {"base": "EUR", "timestamp": 1700000000,
                "rates": {"EUR": 1, "USD": 1.08, "GBP": 0.86, "VED": 39.5, "BTC": 0.00002}}}""")
            System.setProperty("wanderlust.firestore.seed", seed.absolutePath)
        }

        override fun after() {
            System.clearProperty("wanderlust.firestore.seed")
        }
    }

    @get:Rule
    val seeded: RuleChain = RuleChain.outerRule(folder).around(ratesOnServer)

    @Test
    fun ratesListenerUpdatesStoredCurrencies() {
        // The app was started with the rates document on the server, so its listener has it.
        val usd = eventually(read = { db.currencyDao.getCurrencyByCode("USD") }, accept = { it?.exchangeRate == 1.08 })!!
        assertEquals("EUR", usd.baseCurrency)
        assertEquals(1700000000L, usd.exchangeRateTimestamp)
        assertEquals(0.86, onIo { db.currencyDao.getCurrencyByCode("GBP") }!!.exchangeRate, 0.0)
        assertEquals(1.0, onIo { db.currencyDao.getCurrencyByCode("EUR") }!!.exchangeRate, 0.0) // whole number sent as Long
        val ved = eventually(read = { db.currencyDao.getCurrencyByCode("VED") })!! // listed in new_currencies
        assertEquals(39.5, ved.exchangeRate, 0.0)
        assertEquals("Venezuelan Digital Bolívar", ved.currencyName)
        assertNull(onIo { db.currencyDao.getCurrencyByCode("BTC") }) // ignored_currencies

        // The server publishes new rates; a retired currency it no longer lists, used by nothing, goes.
        onIo { db.currencyDao.insert(Currency("HRK", "Croatian Kuna", "EUR", 7.5, 1600000000)) }
        FirebaseFirestore.getInstance().collection("exchangeRates").document("latest").set(mapOf("base" to "EUR",
            "timestamp" to 1700086400L, "rates" to mapOf("EUR" to 1L, "USD" to 1.1, "GBP" to 0.86, "VED" to 39.5)))
        eventually(read = { db.currencyDao.getCurrencyByCode("USD") }, accept = { it?.exchangeRate == 1.1 })
        eventually(read = { db.currencyDao.getCurrencyByCode("HRK") }, accept = { it == null })
    }

    @Test
    fun viewingAnExpenseImageEvictsLeastAccessedCachedImagesOverTheLimit() {
        val uid = currentUserId()
        val dir = File(activity.filesDir, "images").apply { mkdirs() }
        fun image(name: String) = File(dir, name).apply { writeBytes(ByteArray(30 * 1024)) } // 30 KB
        val oldest = image("oldest.jpg")
        val older = image("older.jpg")
        val recent = image("recent.jpg")
        val receipt = image("receipt.jpg")
        val now = Instant.now()
        onIo {
            db.livePreferenceDao.insert(ImageCacheSizePreference(100))
            db.livePreferenceDao.update(ImageCacheSizePreference(100)) // 100 KB
            db.cachedImageDao.insert(CachedImage(oldest.path, 30, now.minus(3, ChronoUnit.DAYS)))
            db.cachedImageDao.insert(CachedImage(older.path, 30, now.minus(2, ChronoUnit.DAYS)))
            db.cachedImageDao.insert(CachedImage(recent.path, 30, now.minus(1, ChronoUnit.DAYS)))
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
                tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = now))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
                purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null,
                tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0,
                purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 9.0,
                exchangeRate = 1.0, expenseImage = receipt.path, lastUpdate = now))
        }
        screen<MainFragment>()
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to "e1"))
        val editor = screen<ExpenseEditorFragment>()
        shown(read = { editor.expenseEditorViewModel.expenseImage.value }, accept = { it == receipt.path })
        editor.binding.image.performClick() // opens the viewer and records the image in the cache

        // 120 KB against a 100 KB limit: only the least recently accessed image goes.
        eventually(read = { db.cachedImageDao.get10LeastAccessedImages().map { it.imageUri } },
            accept = { it == listOf(older.path, recent.path, receipt.path) })
        assertFalse(oldest.exists())
        assertTrue(older.exists() && recent.exists() && receipt.exists())
    }
}
