/*
 * Exercises the sync layer end to end under Robolectric: each test starts the app, signs in
 * through FirebaseAuth, then drives view models or writes Firestore documents directly and polls
 * Room, Firestore or preferences with eventually and await until the expected state shows. signIn
 * waits both for the view model's user to carry the new uid and for the syncTrips preference to
 * read false, so later checks do not race the first sync. Firestore data sits under
 * users/{uid}/<collection>, and Room is reached through the WanderlustDatabase singleton taken
 * after startApp.
 */
package app.meldazo.wanderlust.firebase

import android.app.Application
import android.content.Intent
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.eventually
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.startApp
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.ERROR_GENERIC
import app.meldazo.wanderlust.utils.ERROR_TOKEN_NOT_FOUND
import app.meldazo.wanderlust.viewmodels.MainActivityViewModel
import app.meldazo.wanderlust.viewmodels.SettingsViewModel
import app.meldazo.wanderlust.viewmodels.TripEditorViewModel
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.time.Instant
import java.time.LocalDate

/**
 * Sign-in, the push of local rows after sign-in, the two-way trip sync (documents written back to
 * back, the user doc), an invitation error, the premium gate on image uploads, the device token and
 * delivered push messages.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SyncLayerTest {
    /**
     * Read through RuntimeEnvironment on each access, so it always gives the application
     * Robolectric set up for the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Assigned in setUp, so every test can use it; reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var db: WanderlustDatabase

    /**
     * Runs before each test; startApp is called first so that getInstance runs against an
     * application the app has already started.
     */
    @Before
    fun setUp() {
        startApp(app)
        db = WanderlustDatabase.getInstance(app)
    }

    /** Signs in an e-mail account, starts the app and waits until its first trip sync is done. */
    private fun signIn(email: String): Pair<String, MainActivityViewModel> {
        val uid = FirebaseAuth.getInstance().signInWithEmail(email, email.substringBefore('@')).uid
        val main = MainActivityViewModel(app)
        // Waits, with the larger limit 20_000, until the stored current user holds the uid just
        // signed in rather than the earlier anonymous one.
        main.currentUser.await(20_000) { it?.currentUserId == uid }
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // The first trip sync counts as done only once the key exists and holds false; a key never
        // written fails the contains check.
        eventually(read = { prefs.contains("syncTrips") && !prefs.getBoolean("syncTrips", true) }, accept = { it })
        return uid to main
    }

    /**
     * The subcollection users/{uid}/trips, where the trips synced for that user are kept.
     */
    private fun trips(uid: String): CollectionReference =
        FirebaseFirestore.getInstance().collection("users").document(uid).collection("trips")

    /** Saves a new trip through the trip editor, as the screen does once its checks pass. */
    private fun saveTrip(name: String, image: String? = null): String {
        // Passing null as the first argument, as for a new trip, the test waits for isTripOwner to
        // become true before it fills the fields.
        val editor = TripEditorViewModel(null, app)
        editor.isTripOwner.await { it == true }
        editor.tripName.value = name
        editor.startDate.value = LocalDate.of(2030, 3, 1)
        editor.homeCurrency.value = "EUR"
        editor.tripImage.value = image
        // tripSaved yields the id of the saved trip, which callers then use as the Firestore
        // document id.
        editor.saveTrip()
        return editor.tripSaved.await()!!
    }

    /** The service that the manifest registers for Cloud Messaging's messages, created as a device does. */
    private fun messagingService(): FirebaseMessagingService {
        // Resolves the messaging service the way the platform would, by the MESSAGING_EVENT action
        // within this package, so the test uses whichever class the manifest declares.
        val intent = Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName)
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(app.packageManager.resolveService(intent, 0)!!.serviceInfo.name) as Class<FirebaseMessagingService>
        // create() runs the service's onCreate before the instance is returned.
        return Robolectric.buildService(type).create().get()
    }

    /** A trip only in Room, as the server has never seen it. */
    private fun localTrip(uid: String) = onIo { db.tripDao.insert(Trip(tripId = "t9", tripName = "Local",
        tripStart = LocalDate.of(2030, 3, 1), homeCurrency = "EUR", owner = uid, lastUpdate = Instant.now())) }

    @Test
    fun startWithoutAUserSignsInAnonymously() {
        // With no account signed in, a fresh view model must come up with an anonymous user.
        val user = MainActivityViewModel(app).currentUser.await(20_000)!!

        assertTrue(user.isAnonymous)
        // The uid stored for the app's user must be the one FirebaseAuth reports.
        assertEquals(FirebaseAuth.getInstance().currentUser!!.uid, user.currentUserId)
    }

    @Test
    fun tripsTravelBetweenRoomAndFirestore() {
        val (uid, _) = signIn("ann@example.com")

        val saved = saveTrip("Alps")
        val doc = eventually(read = { trips(uid).document(saved).get().result.data })!!
        // Dates are stored in Firestore as ISO strings, so LocalDate 2030-03-01 arrives as
        // "2030-03-01".
        assertEquals(listOf("Alps", uid, "2030-03-01"), listOf(doc["tripName"], doc["owner"], doc["tripStart"]))

        // Another device writes a trip; the live listener brings it into Room.
        trips(uid).document("t2").set(FirestoreTrip(tripId = "t2", tripName = "Rome", tripStart = "2030-05-01",
            homeCurrency = "EUR", tripBudget = 700, owner = uid, lastUpdate = Timestamp.now()))
        // The string "2030-05-01" must come back as a LocalDate, and the budget 700 must arrive
        // unchanged.
        val rome = eventually(read = { db.tripDao.getTrip("t2") })!!
        assertEquals(listOf("Rome", LocalDate.of(2030, 5, 1), 700), listOf(rome.tripName, rome.tripStart, rome.tripBudget))
    }

    @Test
    fun refusedTripInvitationGivesTheFunctionsErrorCode() {
        val (_, main) = signIn("ann@example.com")

        main.requestAccessToSharedData("t1", "notAToken")
        // "notAToken" is refused with the code ERROR_TOKEN_NOT_FOUND.
        assertEquals(ERROR_TOKEN_NOT_FOUND, main.accessRequestError.await())

        // A refusal that carries no code (here: signed out) maps to the general error.
        FirebaseAuth.getInstance().signOut()
        main.requestAccessToSharedData("t1", "notAToken")
        // The predicate is needed because accessRequestError still holds the earlier code; a plain
        // await could hand that back.
        assertEquals(ERROR_GENERIC, main.accessRequestError.await { it == ERROR_GENERIC })
    }

    @Test
    fun tripImagesAreUploadedOnlyWithPremium() {
        val (uid, main) = signIn("ann@example.com")
        val images = File(app.filesDir, "images").apply { mkdirs() }
        // Each image is a three-byte file in filesDir/images, returned as its absolute path.
        fun image(name: String) = File(images, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }.absolutePath

        val free = saveTrip("Free", image("free.jpg"))
        // Without premium the trip document reports uploadingImage false, and no upload is queued
        // in Room.
        assertEquals(false, eventually(read = { trips(uid).document(free).get().result.data })!!["uploadingImage"])
        assertTrue(onIo { db.imageToUploadDao.getImagesToUpload() }.isEmpty())

        // Premium is granted by writing an active entitlement row straight into the subscriptions
        // database.
        onIo { SubscriptionsDb.getInstance(app).getSubscriptionStatusDao().updateSubscriptions(
            listOf(SubscriptionStatus(sku = "wanderlust_premium_1_month", isEntitlementActive = true))) }
        val paid = saveTrip("Paid", image("paid.jpg"))
        // Uploads are checked as files under filesDir/firebase-storage, at users/{uid}/tripImages.
        val stored = File(app.filesDir, "firebase-storage/users/$uid/tripImages")
        // storedTripImage holds only the file name, "paid.jpg", not the full path.
        eventually(read = { trips(uid).document(paid).get().result.data?.get("storedTripImage") }, accept = { it == "paid.jpg" })
        assertTrue(File(stored, "paid.jpg").exists())

        // Premium gained: the image of the trip saved without premium is uploaded too.
        main.premiumSubscriptionPurchased()
        // After premiumSubscriptionPurchased the image of the trip saved without premium is stored
        // too.
        eventually(read = { trips(uid).document(free).get().result.data?.get("storedTripImage") }, accept = { it == "free.jpg" })
        assertTrue(File(stored, "free.jpg").exists())
        // Both uploads done, the upload queue must be empty again.
        assertTrue(onIo { db.imageToUploadDao.getImagesToUpload() }.isEmpty())
    }

    @Test
    fun documentsWrittenBackToBackByAnotherDeviceAllArrive() {
        val (uid, _) = signIn("ann@example.com")
        val expenses = FirebaseFirestore.getInstance().collection("users").document(uid).collection("expenses")

        // Two expenses of a trip that this device does not have yet wait for it.
        for (id in listOf("e1", "e2")) expenses.document(id).set(FirestoreExpense(expenseId = id,
            purchaseDate = "2030-05-02", purchaseDateTime = "2030-05-02T10:00Z", tripId = "t3", categoryId = "cat-8",
            purchaseCurrency = "EUR", purchaseAmount = 9.0, purchaseCountry = "FR", paymentMethod = "pay-1",
            homeCurrency = "EUR", expenseTotal = 9.0, exchangeRate = 1.0,
            sharedAmounts = listOf(FirestoreSharedAmount(uid, 9.0, uid)), lastUpdate = Timestamp.now()))
        // Expenses whose trip is not yet in Room are held in tempExpenseDao; both must be held
        // there before their trips are written.
        eventually(read = { db.tempExpenseDao.getAllExpenses().size }, accept = { it == 2 })

        // Trips t2 and t3 are written one right after the other; t3 is the trip the held expenses
        // belong to.
        for (id in listOf("t2", "t3")) trips(uid).document(id).set(FirestoreTrip(tripId = id, tripName = id,
            tripStart = "2030-05-01", homeCurrency = "EUR", owner = uid, lastUpdate = Timestamp.now()))
        // Passes only when both trips are in Room and both held expenses have moved into the
        // expense table, that is four true values.
        eventually(read = { listOf("t2", "t3").map { db.tripDao.getTrip(it) != null } +
            listOf("e1", "e2").map { db.expenseDao.isExpenseInDatabase(it) } }, accept = { it.all { arrived -> arrived } })
    }

    @Test
    fun userNameChangedOnTheServerAfterSignInArrives() {
        val (uid, main) = signIn("ann@example.com")

        FirebaseFirestore.getInstance().collection("users").document(uid)
            .set(mapOf("displayName" to "Annie", "lastUpdate" to Timestamp.now()), SetOptions.merge())
        main.currentUser.await(20_000) { it?.displayName == "Annie" }
    }

    @Test
    fun deviceTokenAndSyncDataMessagesWhileSignedIn() {
        val (uid, _) = signIn("ann@example.com")
        val user = FirebaseFirestore.getInstance().collection("users").document(uid)
        // Reads deviceRegistrationTokens from the user document; null while the document or the
        // field is absent.
        fun tokens() = user.get().result.data?.get("deviceRegistrationTokens") as List<*>?
        assertEquals(1, eventually(read = { tokens() }, accept = { !it.isNullOrEmpty() })!!.size)

        // A message on the syncData topic runs the sync, which sends the server what it lacks.
        localTrip(uid)
        // A message on the syncData topic with an empty data map is enough to start a sync.
        messagingService().onMessageReceived(RemoteMessage("/topics/syncData", emptyMap()))
        // Trip t9 existed only in Room, so its presence in Firestore shows the sync pushed it.
        assertEquals("Local", eventually(read = { trips(uid).document("t9").get().result.data })!!["tripName"])

        SettingsViewModel(app).logout()
        // After logout the accept check expects the token field to still be there, now as an empty
        // list.
        eventually(read = { tokens() }, accept = { it!!.isEmpty() })
    }

    @Test
    fun accountDeletedMessageSignsOutAndClearsTheData() {
        val (uid, main) = signIn("ann@example.com")
        localTrip(uid)

        // The message has no sender topic; its data names the signed-in uid under deletedUserId.
        messagingService().onMessageReceived(RemoteMessage(null, mapOf("deletedUserId" to uid)))
        // Signing out leaves the app on a new anonymous user.
        main.currentUser.await(20_000) { it?.isAnonymous == true }
        // The local-only trip must be gone from Room.
        assertNull(onIo { db.tripDao.getTrip("t9") })
    }

    @Test
    fun localRowsMissingOnTheServerArePushedAfterSignIn() {
        val main = MainActivityViewModel(app)
        // No sign-in yet, so this uid is the anonymous one.
        val uid = main.currentUser.await(20_000)!!.currentUserId
        // The trip and the payment method are written only to Room, owned by the anonymous uid.
        onIo {
            db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.of(2030, 3, 1), homeCurrency = "EUR",
                owner = uid, lastUpdate = Instant.now()))
            db.paymentDao.insert(Payment(paymentId = "visa", paymentName = "Visa", conversionFeeRate = 2.5, lastUpdate = Instant.now()))
        }

        // The sign-in screen links the anonymous account (uid kept); the app then updates its user.
        FirebaseAuth.getInstance().linkCurrentUser("ann@example.com", "Ann")
        // Linking keeps the uid, so updateCurrentUser must push the rows stored under it.
        main.updateCurrentUser()
        val user = FirebaseFirestore.getInstance().collection("users").document(uid)
        eventually(read = { trips(uid).document("t1").get().result.data?.get("tripName") }, accept = { it == "Alps" })
        eventually(read = { user.collection("paymentMethods").document("visa").get().result.data?.get("paymentName") }, accept = { it == "Visa" })
        // Expects 15 category documents on the server, though the test inserted none itself.
        eventually(read = { user.collection("categories").get().result.documents.size }, accept = { it == 15 })
    }
}
