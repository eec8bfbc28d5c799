/*
 * Checks the app's background work on ScreenTest's started app and reads its effects back from
 * Room, SharedPreferences, files and Firestore. RuleChain creates the temporary folder, then the
 * rates rule writes a Firestore seed file and sets the system property; JUnit rules wrap @Before
 * methods, so both exist before ScreenTest starts the app, and the property is cleared after the
 * test. Tests about start-up first rewrite Room or Firestore by hand and then call restart, which
 * keeps the data and the signed-in account but builds a new FirebaseRepository and MainActivity.
 */
package app.meldazo.wanderlust.firebase

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.core.os.bundleOf
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.ScreenTest
import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ImageCacheSizePreference
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.TempExpense
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.fragments.ExpenseEditorFragment
import app.meldazo.wanderlust.fragments.MainFragment
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.resetSingletons
import app.meldazo.wanderlust.utils.IMAGE_TYPE_TRIP
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit

/** Background jobs: start-up checks, catching up on a network, exchange-rate updates and the expense-image cache limit. */
class BackgroundJobsTest : ScreenTest() {
    /**
     * The outer rule of the chain, so the folder exists when ratesOnServer writes into it and is
     * removed only after the property is cleared.
     */
    private val folder = TemporaryFolder()

    /** The server's rates document, seeded into the Firestore stand-in before the app starts. */
    private val ratesOnServer = object : ExternalResource() {
        override fun before() {
            val seed = folder.newFile("firestore-seed.json")
            // The seed holds the rates document under its collection/document path: a whole-number
            // EUR rate, a timestamp, one currency from new_currencies (VED) and one from
            // ignored_currencies (BTC).
            seed.writeText("""{"exchangeRates/latest": {"base": "EUR", "timestamp": 1700000000,
                "rates": {"EUR": 1, "USD": 1.08, "GBP": 0.86, "VED": 39.5, "BTC": 0.00002}}}""")
            // Set in before(), which runs ahead of ScreenTest's @Before, so the seed is in place
            // when the app starts.
            System.setProperty("wanderlust.firestore.seed", seed.absolutePath)
        }

        override fun after() {
            // Cleared so later test classes start without a seed.
            System.clearProperty("wanderlust.firestore.seed")
        }
    }

    @get:Rule
    val seeded: RuleChain = RuleChain.outerRule(folder).around(ratesOnServer)

    /**
     * The first half checks what the seeded document gave at start; the second publishes new rates
     * and checks the update and the removal of an unused currency.
     */
    @Test
    fun ratesListenerUpdatesStoredCurrencies() {
        // The app was started with the rates document on the server, so its listener has it.
        val usd = eventually(read = { db.currencyDao.getCurrencyByCode("USD") }, accept = { it?.exchangeRate == 1.08 })!!
        // Rows written from the document carry its base and its timestamp.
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
        // Writing the document triggers the same listener; 1700086400 is one day (86400 s) after
        // the seeded timestamp, and HRK is missing from the new rates.
        FirebaseFirestore.getInstance().collection("exchangeRates").document("latest").set(mapOf("base" to "EUR",
            "timestamp" to 1700086400L, "rates" to mapOf("EUR" to 1L, "USD" to 1.1, "GBP" to 0.86, "VED" to 39.5)))
        // Both results are polled, as the listener applies the new rates asynchronously.
        eventually(read = { db.currencyDao.getCurrencyByCode("USD") }, accept = { it?.exchangeRate == 1.1 })
        eventually(read = { db.currencyDao.getCurrencyByCode("HRK") }, accept = { it == null })
    }

    /**
     * Fills a 100 KB image cache with three 30 KB entries, then views an expense's 30 KB receipt
     * so the cache goes over the limit.
     */
    @Test
    fun viewingAnExpenseImageEvictsLeastAccessedCachedImagesOverTheLimit() {
        // The trip below is owned by this user's id.
        val uid = currentUserId()
        val dir = File(activity.filesDir, "images").apply { mkdirs() }
        // Each file is 30 × 1024 bytes, matching the size of 30 recorded for it in the cache
        // table.
        fun image(name: String) = File(dir, name).apply { writeBytes(ByteArray(30 * 1024)) } // 30 KB
        val oldest = image("oldest.jpg")
        val older = image("older.jpg")
        val recent = image("recent.jpg")
        val receipt = image("receipt.jpg")
        val now = Instant.now()
        onIo {
            db.livePreferenceDao.insert(ImageCacheSizePreference(100))
            // The update after the insert makes the stored limit 100 even if the insert left an
            // existing row in place.
            db.livePreferenceDao.update(ImageCacheSizePreference(100)) // 100 KB
            // Access times of three, two and one day ago rank these three entries as oldest, older
            // and recent.
            db.cachedImageDao.insert(CachedImage(oldest.path, 30, now.minus(3, ChronoUnit.DAYS)))
            db.cachedImageDao.insert(CachedImage(older.path, 30, now.minus(2, ChronoUnit.DAYS)))
            db.cachedImageDao.insert(CachedImage(recent.path, 30, now.minus(1, ChronoUnit.DAYS)))
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.now().minusDays(2),
                tripEnd = LocalDate.now().plusDays(5), homeCurrency = "EUR", owner = uid, lastUpdate = now))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
            // The receipt is the expense's image and has no cache row yet; viewing it adds one.
            db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = LocalDate.now().toString(),
                purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null,
                tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 9.0,
                purchaseCountry = "FR", paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = 9.0,
                exchangeRate = 1.0, expenseImage = receipt.path, lastUpdate = now))
        }
        screen<MainFragment>()
        // The expenseId argument makes the editor open e1 with its image.
        navController.navigate(R.id.action_mainFragment_to_expenseEditorFragment, bundleOf("expenseId" to "e1"))
        val editor = screen<ExpenseEditorFragment>()
        // The click waits until the editor's view model holds the receipt path.
        shown(read = { editor.expenseEditorViewModel.expenseImage.value }, accept = { it == receipt.path })
        editor.binding.image.performClick() // opens the viewer and records the image in the cache

        // 120 KB against a 100 KB limit: only the least recently accessed image goes.
        eventually(read = { db.cachedImageDao.get10LeastAccessedImages().map { it.imageUri } },
            accept = { it == listOf(older.path, recent.path, receipt.path) })
        // Worked: four 30 KB images make 120 KB; removing the oldest leaves 90 KB, within 100, so
        // one eviction is enough, and its file is deleted as well.
        assertFalse(oldest.exists())
        // The other three stay on disk, and the query above lists them least accessed first, with
        // the receipt last.
        assertTrue(older.exists() && recent.exists() && receipt.exists())
    }

    /** Starts the app again as a new process does (a new FirebaseRepository); the data and the signed-in account stay. */
    private fun restart() {
        // The running activity is torn down before its replacement is built.
        controller.pause().stop().destroy()
        // Only FirebaseRepository is cleared; Room, Firebase Auth and the other singletons keep
        // their state across the restart.
        resetSingletons(FirebaseRepository::class.java)
        // The previous launch intent is reused, so the new MainActivity starts exactly as the
        // first did.
        controller = Robolectric.buildActivity(MainActivity::class.java, activity.intent).setup()
        activity = controller.get()
    }

    /**
     * The trip's end date is left to its default; the owner varies between tests.
     */
    private fun trip(owner: String) = Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.of(2030, 3, 1),
        homeCurrency = "EUR", owner = owner, lastUpdate = Instant.now())

    /**
     * The document under users/<uid>; the tests below read displayName, lastUpdate and the trips
     * subcollection from it.
     */
    private fun userDoc(uid: String) = FirebaseFirestore.getInstance().collection("users").document(uid)

    /**
     * Restarts with Room holding expenses and temporary copies of differing age, then checks how
     * start-up merges them by lastUpdate.
     */
    @Test
    fun tempExpensesMoveIntoTheExpensesAtStartWhenNewer() {
        val uid = currentUserId()
        val dayAgo = Instant.now().minus(1, ChronoUnit.DAYS)
        val now = Instant.now()
        // Local builders: temp copies every field of expense into a TempExpense, so the Room and
        // temporary copies differ only in amount and lastUpdate.
        fun expense(id: String, amount: Double, at: Instant) = Expense(expenseId = id, purchaseDate = "2030-03-02",
            purchaseDateTime = OffsetDateTime.now(ZoneOffset.UTC), budgetStart = null, budgetEnd = null, tripId = "t1",
            categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = amount, purchaseCountry = "FR",
            paymentMethod = "pay-1", homeCurrency = "EUR", expenseTotal = amount, exchangeRate = 1.0, lastUpdate = at)
        fun temp(id: String, amount: Double, at: Instant) = expense(id, amount, at).run { TempExpense(expenseId = expenseId,
            purchaseDate = purchaseDate, purchaseDateTime = purchaseDateTime, budgetStart = null, budgetEnd = null, tripId = tripId,
            categoryId = categoryId, purchaseCurrency = purchaseCurrency, purchaseAmount = purchaseAmount, purchaseCountry = purchaseCountry,
            paymentMethod = paymentMethod, homeCurrency = homeCurrency, expenseTotal = expenseTotal, exchangeRate = exchangeRate, lastUpdate = lastUpdate) }
        onIo {
            db.tripDao.insert(trip(uid))
            db.expenseDao.insert(expense("older", 5.0, dayAgo))
            db.expenseDao.insert(expense("newer", 3.0, now))
            db.tempExpenseDao.insert(temp("older", 9.0, now)) // newer than Room's: replaces it
            db.tempExpenseDao.insert(temp("newer", 8.0, dayAgo)) // stale: dropped
            db.tempExpenseDao.insert(temp("missing", 7.0, now)) // not in Room: inserted
        }
        restart()
        // The start-up job must have emptied the temporary table before the totals are read.
        eventually(read = { db.tempExpenseDao.getAllExpenses() }, accept = { it.isEmpty() })
        // The totals follow the ids' order: 9 from the newer temporary copy, 3 kept from Room, 7
        // newly inserted.
        assertEquals(listOf(9.0, 3.0, 7.0), onIo { listOf("older", "newer", "missing").map { db.expenseDao.getExpense(it).expenseTotal } })
    }

    @Test
    fun anotherUserStoredAtStartWipesTheDataForTheSignedInOne() {
        // The account still signed in; the app must end up storing this id again.
        val uid = currentUserId()
        onIo {
            // The stored user is replaced by another id, whose trip is made the current trip.
            db.livePreferenceDao.deleteCurrentUser()
            db.livePreferenceDao.insert(CurrentUser("someone-else", "Zed", null, false, Instant.now()))
            db.tripDao.insert(trip("someone-else"))
            db.livePreferenceDao.insert(CurrentTrip("t1"))
        }
        restart()
        // Polling until the signed-in id is stored shows the start-up job has run before the trip
        // is checked.
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable()?.currentUserId }, accept = { it == uid })
        assertNull(onIo { db.tripDao.getTrip("t1") })
    }

    /**
     * Sets the last-use time to two ages in turn and restarts after each, checking what start-up
     * writes to Firestore and Room.
     */
    @Test
    fun startAfterAYearRestoresAMissingUserDocAndAfterAWeekRecordsTheUse() {
        val uid = currentUserId()
        // The account is linked with the name Ann, which is expected later as displayName on the
        // server.
        FirebaseAuth.getInstance().linkCurrentUser("ann@example.com", "Ann")
        // Rewrites the stored user's lastUpdate to daysAgo days before now, as if the app had been
        // unused that long.
        fun lastUsed(daysAgo: Long) = onIo { db.livePreferenceDao.update(CurrentUser(uid, "Ann", null, false, Instant.now().minus(daysAgo, ChronoUnit.DAYS))) }
        // A time counts as recent when it falls within the last 60 seconds.
        fun recent(at: Instant?) = at != null && at > Instant.now().minusSeconds(60)
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)

        // Over a year, and the server has no user doc: the name goes up and a full sync runs.
        assertNull(userDoc(uid).get().result.data)
        // 400 days is more than a year, the case that restores the document.
        lastUsed(400)
        restart()
        eventually(read = { userDoc(uid).get().result.data?.get("displayName") }, accept = { it == "Ann" })
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable()?.lastUpdate }, accept = { recent(it) })
        // lastSync within the last minute shows that the full sync ran on this start.
        eventually(read = { prefs.getLong("lastSync", 0) }, accept = { it > System.currentTimeMillis() - 60_000 })

        // Over a week: only the time of use is written, on the server and in Room.
        userDoc(uid).set(mapOf("lastUpdate" to Timestamp(1_700_000_000, 0)), SetOptions.merge())
        // 8 days is more than a week but less than a year, so only the time of use is written.
        lastUsed(8)
        restart()
        // The server's lastUpdate must move past the 1_700_000_000 seconds merged in just before.
        eventually(read = { (userDoc(uid).get().result.data?.get("lastUpdate") as Timestamp?)?.seconds }, accept = { it != null && it > 1_700_000_000 })
        eventually(read = { db.livePreferenceDao.getCurrentUserImmutable()?.lastUpdate }, accept = { recent(it) })
    }

    /**
     * Leaves a trip sync pending and queues an image download, then reports a network with
     * internet and checks that both are handled.
     */
    @Test
    fun networkWithInternetRunsThePendingSyncsAndTheDownloadQueue() {
        val uid = currentUserId()
        FirebaseAuth.getInstance().linkCurrentUser("ann@example.com", "Ann")
        val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
        // A trip sync that failed offline, and a trip image download for a trip deleted since.
        onIo {
            db.tripDao.insert(trip(uid))
            // The image belongs to gone-trip, which has no row in Room, and was queued an hour
            // ago.
            db.imageToDownloadDao.insert(ImageToDownload("gone.jpg", IMAGE_TYPE_TRIP, "gone-trip", uid, Instant.now().minus(1, ChronoUnit.HOURS)))
        }
        // syncTrips set to true marks the trip sync as pending.
        prefs.edit().putBoolean("syncTrips", true).commit()

        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(7)
        // Robolectric has no real network, so one is built and given the INTERNET capability
        // before the callbacks hear of it.
        shadowOf(connectivity).setNetworkCapabilities(network, ShadowNetworkCapabilities.newInstance()
            .also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // Calls onAvailable on every network callback registered so far, as a connection coming up
        // would.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }

        // The trip's name on the server shows that the pending sync uploaded the trip.
        eventually(read = { userDoc(uid).collection("trips").document("t1").get().result.data?.get("tripName") }, accept = { it == "Alps" })
        // Read with a default of true, so only a stored false passes; a removed key would not.
        eventually(read = { prefs.getBoolean("syncTrips", true) }, accept = { !it })
        // The queue empties even though the image's trip no longer exists.
        eventually(read = { db.imageToDownloadDao.getImagesToDownload() }, accept = { it.isEmpty() })
    }
}
