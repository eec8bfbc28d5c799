/*
 * Keeps the app's Room database and the signed-in user's Firebase data in step, through one shared
 * instance obtained from getInstance. Local edits go out through the write...ToFirestore methods,
 * which turn Room rows into Firestore objects stored under users/{uid}. Remote changes come in two
 * ways: through snapshot listeners that only return documents newer than the last recorded update
 * time, and through full server reads started by the sync methods. Each sync method sets a
 * SharedPreferences flag that checkOutstandingTasksWhenInternetEnabled reads to run it again after
 * an outage. Sign-in state drives the rest: checkUserAndAddFirestoreListeners and
 * updateCurrentUser compare the Firebase user with the user stored in Room, and a mismatch or a
 * logout removes the listeners and clears Room. Images move through queued ImageToUpload and
 * ImageToDownload rows and a size-capped local cache, and the search and restore methods bring
 * back items marked deleted within the last 30 days.
 */
package app.meldazo.wanderlust.firebase

import android.app.Application
import android.content.SharedPreferences
import android.database.sqlite.SQLiteConstraintException
import android.graphics.Bitmap
import android.net.Uri
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.database.CachedImageDao
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.CurrencyDao
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.FirestoreSharedDebtSettlementUpdateDao
import app.meldazo.wanderlust.database.FirestoreSharedExpenseUpdateDao
import app.meldazo.wanderlust.database.FirestoreUpdateDao
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.ImageToDownloadDao
import app.meldazo.wanderlust.database.ImageToUpload
import app.meldazo.wanderlust.database.ImageToUploadDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.PaymentDao
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TempCategoryDao
import app.meldazo.wanderlust.database.TempDebtSettlementDao
import app.meldazo.wanderlust.database.TempExpenseDao
import app.meldazo.wanderlust.database.TempSharedExpenseDetailsDao
import app.meldazo.wanderlust.database.TempSharedTripDetailsDao
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.analyseCountryBudgets as syncCountryBudget
import app.meldazo.wanderlust.firebase.analyseSharedExpenseDetails as syncSharedExpenseDetails
import app.meldazo.wanderlust.firebase.analyseSharedTripDetails as syncSharedTripDetails
import app.meldazo.wanderlust.firebase.checkCategoryMerging as checkCategoryMergingWork
import app.meldazo.wanderlust.firebase.checkTempSharedExpenseDetails as checkTempSharedExpenseDetailsWork
import app.meldazo.wanderlust.firebase.deleteUserAccount as deleteAccountData
import app.meldazo.wanderlust.firebase.downloadExpenseImage as downloadExpenseImageWork
import app.meldazo.wanderlust.firebase.downloadSharedUserImage as downloadSharedUserImageWork
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.IMAGE_TYPE_EXPENSE
import app.meldazo.wanderlust.utils.IMAGE_TYPE_PROFILE_PHOTO
import app.meldazo.wanderlust.utils.IMAGE_TYPE_SHARED_USER
import app.meldazo.wanderlust.utils.IMAGE_TYPE_TRIP
import app.meldazo.wanderlust.utils.SingleLiveEvent
import app.meldazo.wanderlust.utils.deleteImage
import app.meldazo.wanderlust.utils.getBitmap
import app.meldazo.wanderlust.utils.populateCategories
import app.meldazo.wanderlust.utils.populateFirestoreUpdates
import app.meldazo.wanderlust.utils.populateGroups
import app.meldazo.wanderlust.utils.populatePayments
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import app.meldazo.wanderlust.utils.size
import app.meldazo.wanderlust.utils.writeImage
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ktx.storage
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.Period
import java.time.format.DateTimeParseException
import java.util.HashMap
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The constructor is private, so getInstance is the only way to get the repository. The DAO
 * handles and Firebase handles are all assigned in init, and init finishes by starting
 * checkTempData on its own IO coroutine.
 */
class FirebaseRepository private constructor(internal val application: Application) {

    /**
     * Room DAOs
     */
    internal val currencyDao: CurrencyDao
    internal val tripDao: TripDao
    internal val groupDao: GroupDao
    internal val categoryDao: CategoryDao
    internal val expenseDao: ExpenseDao
    internal val paymentDao: PaymentDao
    internal val firestoreUpdateDao: FirestoreUpdateDao
    internal val countryBudgetDao: CountryBudgetDao
    internal val tempCategoryDao: TempCategoryDao
    internal val tempExpenseDao: TempExpenseDao
    internal val livePreferenceDao: LivePreferenceDao
    internal val cachedImageDao: CachedImageDao
    internal val sharedUserDao: SharedUserDao
    internal val sharedTripDetailsDao: SharedTripDetailsDao
    internal val sharedExpenseDetailsDao: SharedExpenseDetailsDao
    internal val tempSharedTripDetailsDao: TempSharedTripDetailsDao
    internal val tempSharedExpenseDetailsDao: TempSharedExpenseDetailsDao
    internal val debtSettlementDao: DebtSettlementDao
    internal val tempDebtSettlementDao: TempDebtSettlementDao
    /**
     * Both private update DAOs are used only by clearDatabase in this class, which empties their
     * tables when the app is reset.
     */
    private val firestoreSharedExpenseUpdateDao: FirestoreSharedExpenseUpdateDao
    private val firestoreSharedDebtSettlementUpdateDao: FirestoreSharedDebtSettlementUpdateDao
    /**
     * Rows in this queue are read by checkOutstandingTasksWhenInternetEnabled and retried at most
     * every ten minutes. updateUserPhoto inserts a row, or updates it when it is given a saved
     * one.
     */
    internal val imageToUploadDao: ImageToUploadDao
    internal val imageToDownloadDao: ImageToDownloadDao
    /**
     * hasPremium() from this DAO decides whether trip, expense and shared user images are uploaded
     * by the write methods, and whether restoreTrip downloads a stored trip image.
     */
    internal val subscriptionStatusDao: SubscriptionStatusDao

    /**
     * Firebase and Room handles and LiveData values
     */
    internal val firebaseAuth: FirebaseAuth
    /**
     * Every Firestore reference in this class is built from this handle: the per-user documents
     * under "users" and the shared latest-rates document.
     */
    private val db: FirebaseFirestore
    private val firebaseStorage: FirebaseStorage
    private val functions: FirebaseFunctions
    private val messaging: FirebaseMessaging
    /**
     * Only used in init to collect the DAOs listed above.
     */
    private val wanderlustDatabase: WanderlustDatabase
    private val subscriptionsDb: SubscriptionsDb
    /**
     * restoreTrip uses this to read and set the current trip, and to pick the next trip when a
     * restore is rolled back.
     */
    internal val roomRepository: RoomRepository
    /**
     * LiveData backed by Room, exposed to observers. The decisions in this class read
     * getCurrentUserImmutable instead, because they run off the main thread and need the value at
     * once.
     */
    val currentUser: LiveData<CurrentUser?>
    /**
     * Set with postValue by checkUserAndAddFirestoreListeners and updateCurrentUser, because both
     * run on IO threads where setValue is not allowed.
     */
    val firebaseUser: MutableLiveData<FirebaseUser>
    /**
     * handleAnonymousMergeConflict sets one of these two to true after a credential sign-in, and
     * resetSignInBooleans sets both back to false.
     */
    val signInFailed: MutableLiveData<Boolean>
    val signInSuccessful: MutableLiveData<Boolean>
    val userChangeEvent: SingleLiveEvent<Void>
    /**
     * Holds one retry flag per sync (for example "syncGroups" or "syncTrips"), the
     * "subscribeToSyncDataTopic" flag and the "lastSync" time in milliseconds.
     */
    internal val sharedPrefs: SharedPreferences

    /**
     * Firestore document and collection references
     */

    internal fun userDocRef(userId: String): DocumentReference = db.collection("users").document(userId)
    /**
     * Every collection is a subcollection of the user's own document, so one userId selects that
     * user's whole data set. The write methods use each Room row's ID as its document ID.
     */
    private fun groupsRef(userId: String): CollectionReference = userDocRef(userId).collection("groups")
    private fun categoriesRef(userId: String): CollectionReference = userDocRef(userId).collection("categories")
    private fun paymentsRef(userId: String): CollectionReference = userDocRef(userId).collection("paymentMethods")
    internal fun tripsRef(userId: String): CollectionReference = userDocRef(userId).collection("trips")
    internal fun expensesRef(userId: String): CollectionReference = userDocRef(userId).collection("expenses")
    internal fun sharedUsersRef(userId: String): CollectionReference = userDocRef(userId).collection("sharedUsers")
    private fun debtSettlementsRef(userId: String): CollectionReference = userDocRef(userId).collection("debtSettlements")
    /**
     * Assigned in init to the "latest" document of "exchangeRates". It does not depend on a user,
     * so addRatesListener attaches to it even when userId() is null.
     */
    private val latestRatesRef: DocumentReference

    /**
     * Firebase storage references
     */
    internal fun tripImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/tripImages")
    /**
     * The storage paths follow the Firestore layout under users/{userId}. Each image is stored
     * under its file name, as updateUserPhoto shows when it takes the last path segment of the
     * local path.
     */
    internal fun expenseImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/expenseImages")
    internal fun sharedUserImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/sharedUserImages")
    internal fun userProfilePhotoRef(userId: String) = firebaseStorage.reference.child("users/$userId/profilePhoto")

    /**
     * Firestore listeners
     */
    private var groupsListener: ListenerRegistration? = null
    /**
     * A null value means the listener is not attached. addFirestoreListeners attaches only the
     * ones that are null, and removeFirestoreListeners removes each one and sets it to null, so a
     * listener removed without being set to null would never be added again.
     */
    private var categoriesListener: ListenerRegistration? = null
    private var paymentMethodsListener: ListenerRegistration? = null
    private var tripsListener: ListenerRegistration? = null
    private var expensesListener: ListenerRegistration? = null
    private var sharedUsersListener: ListenerRegistration? = null
    private var debtSettlementsListener: ListenerRegistration? = null
    // The latest snapshot handling of these listeners: each snapshot waits for the one before it,
    // so one listener's snapshots are handled one at a time, in order.
    private var tripsSnapshotJob: Job? = null
    private var expensesSnapshotJob: Job? = null
    private var sharedUsersSnapshotJob: Job? = null
    /**
     * removeFirestoreListeners does not touch this listener. The paths that reset the user (a user
     * mismatch, logout, account deletion) remove it themselves.
     */
    internal var ratesListener: ListenerRegistration? = null
    /**
     * syncRoomAndFirestore attaches this listener again on its own, after a full sync has removed
     * all the others.
     */
    private var userDocListener: ListenerRegistration? = null

    // Set when the anonymous sign-in failed, so it can be retried once the internet is available
    private var loginUserWhenInternetEnabled = false

    /**
     * Image directory
     */
    internal val imageDirectory: File

    /**
     * Chooses one of three paths from the Firebase Auth user and the current user row in Room.
     * With no Firebase user, it signs in anonymously. When the IDs match, it posts the user,
     * checks the last-update time and attaches listeners. When they differ, it resets the app by
     * clearing Room and reading the user again. The work runs on a new IO coroutine, so the method
     * returns before any of it finishes.
     */
    fun checkUserAndAddFirestoreListeners() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Checking user details and adding Firestore listeners")

            // Verify whether both the Firebase user and current user stored in Room are equal
            val firebaseUser = firebaseAuth.currentUser
            // Read once, straight from Room, because the comparison below needs the stored value
            // now rather than a LiveData update.
            val currentUser = livePreferenceDao.getCurrentUserImmutable()
            Timber.v("Firebase user is: ${firebaseUser?.uid} ${firebaseUser?.displayName}, current user is: $currentUser")

            // If no user is signed in, sign in anonymously
            if (firebaseUser == null) {
                // No listeners are attached on this path. The sign-in callback goes on to
                // updateCurrentUser.
                signInAnonymously()
                return@launch
            }

            // A null Room user never matches, so a Firebase session with no current user row in
            // Room takes the reset branch.
            if (firebaseUser.uid == currentUser?.currentUserId) {
                // Firebase and current users are equal, add Firestore listeners to synchronise with server.
                Timber.v("User ${firebaseUser.displayName} logged in")
                this@FirebaseRepository.firebaseUser.postValue(firebaseUser)
                // checkUserLastUpdateTime starts its own coroutine and returns at once, so it runs
                // while the suspend call below attaches the listeners inside this coroutine.
                checkUserLastUpdateTime()
                addFirestoreListeners()
            } else {
                // There was an error because the Firebase user does not match the current user stored in Room.
                // Remove Firestore listeners, clear database and update the current user to reset the app.
                Timber.e("Firebase user does not match the current user stored in Room.")
                // The rates listener is removed separately here, since removeFirestoreListeners
                // leaves it attached.
                removeFirestoreListeners()
                ratesListener?.remove()
                ratesListener = null
                // clearDatabase suspends until every table has been reset, so updateCurrentUser
                // reads the user again against an empty database.
                clearDatabase()
                updateCurrentUser()
            }
        }
    }

    /**
     * Runs once per process, through getInstance. The DAOs must be assigned before checkTempData
     * is called, because its coroutine reads them from another thread. Moving that call higher
     * would expose fields that are not yet assigned.
     */
    init {
        // Init Firebase and Room variables
        firebaseAuth = FirebaseAuth.getInstance()
        db = Firebase.firestore
        firebaseStorage = Firebase.storage
        functions = Firebase.functions
        messaging = FirebaseMessaging.getInstance()
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(application)
        wanderlustDatabase = WanderlustDatabase.getInstance(application)
        roomRepository = RoomRepository.getInstance(application)
        currencyDao = wanderlustDatabase.currencyDao
        tripDao = wanderlustDatabase.tripDao
        groupDao = wanderlustDatabase.groupDao
        categoryDao = wanderlustDatabase.categoryDao
        expenseDao = wanderlustDatabase.expenseDao
        paymentDao = wanderlustDatabase.paymentDao
        firestoreUpdateDao = wanderlustDatabase.firestoreUpdateDao
        countryBudgetDao = wanderlustDatabase.countryBudgetDao
        tempCategoryDao = wanderlustDatabase.tempCategoryDao
        tempExpenseDao = wanderlustDatabase.tempExpenseDao
        livePreferenceDao = wanderlustDatabase.livePreferenceDao
        cachedImageDao = wanderlustDatabase.cachedImageDao
        sharedUserDao = wanderlustDatabase.sharedUserDao
        sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
        sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
        tempSharedTripDetailsDao = wanderlustDatabase.tempSharedTripDetailsDao
        tempSharedExpenseDetailsDao = wanderlustDatabase.tempSharedExpenseDetails
        debtSettlementDao = wanderlustDatabase.debtSettlementDao
        tempDebtSettlementDao = wanderlustDatabase.tempDebtSettlementDao
        firestoreSharedExpenseUpdateDao = wanderlustDatabase.firestoreSharedExpenseUpdateDao
        firestoreSharedDebtSettlementUpdateDao = wanderlustDatabase.firestoreSharedDebtSettlementUpdateDao
        imageToUploadDao = wanderlustDatabase.imageToUploadDao
        imageToDownloadDao = wanderlustDatabase.imageToDownloadDao
        subscriptionsDb = SubscriptionsDb.getInstance(application)
        subscriptionStatusDao = subscriptionsDb.getSubscriptionStatusDao()

        // Init LiveData
        currentUser = livePreferenceDao.getCurrentUser()
        firebaseUser = MutableLiveData()
        signInFailed = MutableLiveData()
        signInSuccessful = MutableLiveData()
        userChangeEvent = SingleLiveEvent()

        // latestRatesRef is a val without an initialiser, so it has to be assigned here, after db
        // exists.
        latestRatesRef = db.collection("exchangeRates").document("latest")

        // Create directory in internal storage for trip and expense images
        imageDirectory = File(application.filesDir, "images")
        // The result of mkdir is ignored. Later image writes and downloads into this directory
        // depend on it existing.
        if (!imageDirectory.exists()) imageDirectory.mkdir()

        // Migrate temporary trip and expense data to real data if necessary
        checkTempData()
    }

    companion object {

        /**
         * Volatile makes a write to INSTANCE visible to other threads at once. The check and the
         * assignment both happen inside synchronized, so two threads making the first call at the
         * same time still build only one repository.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null

        /**
         * Every call takes the lock, even after the instance exists. The Application passed to the
         * first call is kept, and any later argument is ignored.
         */
        fun getInstance(application: Application): FirebaseRepository {
            synchronized(this) {
                var instance = INSTANCE

                if (instance == null) {
                    instance = FirebaseRepository(application)
                    INSTANCE = instance
                }

                return instance
            }
        }
    }

    /**
     * Start of user account deletion
     */

    // Checks if user account deletion was successful
    val userAccountDeleted = MutableLiveData<Boolean>()
    /**
     * These LiveData properties are declared after init, and Kotlin runs initialisers and init
     * blocks in the order they appear, so they are still unset while init runs. deleteUserAccount
     * sets the error flag, and the reset methods below set both flags with setValue, which has to
     * run on the main thread.
     */
    val userAccountDeletionError = MutableLiveData<Boolean>()

    /**
     * Start of Utilities
     */
    val downloadedExpenseImage = MutableLiveData<Pair<File, String>>()
    /**
     * Cleared by resetDownloadedImageVariable and resetExpenseImageDownloadError. Both use
     * setValue, so they belong on the main thread.
     */
    val downloadExpenseImageError = MutableLiveData<Boolean>()

    /**
     * Get the user ID of the currently logged-in user. Returns null
     * if the current user is not logged in or is anonymous.
     */
    fun userId(): String? {
        // Anonymous sessions count as signed out here. Every Firestore read or write in this class
        // that starts from userId() is skipped for them, and only the rates listener works without
        // an ID.
        val user = firebaseAuth.currentUser
        return if (user != null && !user.isAnonymous) {
            user.uid
        } else {
            null
        }
    }

    /**
     * Start of Cloud Firestore recovery
     */

    val recoveredTrips = MutableLiveData<List<FirestoreTrip>>()
    /**
     * The search callbacks fill these lists. restoreExpense, restoreDebtSettlement and
     * restorePaymentMethod remove each restored item from them, and clearRecoveredData sets them
     * back to null.
     */
    val recoveredExpenses = MutableLiveData<List<DeletedExpense>>()
    val recoveredDebtSettlements = MutableLiveData<List<DeletedDebtSettlement>>()
    val recoveredPaymentMethods = MutableLiveData<List<FirestorePayment>>()
    val recoveredDataError = MutableLiveData<Boolean>()
    /**
     * The error and success flags below are posted by the restore methods and set back to null by
     * clearRestoredData.
     */
    val restoreTripError = MutableLiveData<Boolean>()
    val restoreExpenseError = MutableLiveData<Boolean>()
    val restoreDebtSettlementError = MutableLiveData<Boolean>()
    val restorePaymentMethodError = MutableLiveData<Boolean>()
    val tripRestored = MutableLiveData<Boolean>()
    val expenseRestored = MutableLiveData<Boolean>()
    val debtSettlementRestored = MutableLiveData<Boolean>()
    val paymentMethodRestored = MutableLiveData<Boolean>()

    /**
     * End of Cloud Firestore recovery
     */

    /** When the app receives a Firebase Cloud Messaging message for a deleted user, sign out */
    fun receivedAccountDeletedCloudMessage(userId: String) {
        // The message may be about another account, so nothing happens unless its userId equals
        // the current user row in Room.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserImmutable = livePreferenceDao.getCurrentUserImmutable()
            if (currentUserImmutable?.currentUserId == userId) {
                // Sign out
                firebaseAuth.signOut()
                // Unsubscribing also sets the retry flag to false, so
                // checkOutstandingTasksWhenInternetEnabled will not subscribe this device again.
                unsubscribeToSyncDataTopic()
                // The account data is cleared in a second coroutine that the outer one does not
                // wait for. ClearAccountData receives that coroutine's own scope.
                CoroutineScope(Dispatchers.IO).launch {
                    ClearAccountData(this@FirebaseRepository).invoke(this)
                }
            }
        }
    }

    /** Check the user's last update time: if it's been over a year, check the user doc;
     * if it's been over a week, record the new last update time.
     */
    private fun checkUserLastUpdateTime() {
        // Anonymous users, and a Room user whose ID differs from the Firebase user's, skip the
        // check entirely.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserFirebase = firebaseAuth.currentUser
            if (currentUserFirebase != null && !currentUserFirebase.isAnonymous) {
                val currentUserImmutable = livePreferenceDao.getCurrentUserImmutable()
                if (currentUserImmutable != null && currentUserImmutable.currentUserId == currentUserFirebase.uid) {
                    val now = Instant.now()
                    // 365 days
                    if (currentUserImmutable.lastUpdate <= now.minusMillis(31536000000L)) {
                        // Both thresholds include their boundary (<=). With a last update 400 days
                        // ago, this yearly branch runs. At 30 days ago the weekly branch writes a
                        // new time, and at 3 days ago nothing is written.
                        Timber.v("It's been over a year since the user last used the app. " +
                                "Checking user doc.")
                        val userDocRef = currentUserFirebase.uid.let { userDocRef(it) }
                        // The read starts from the user's own document path, and its result is
                        // handled in the completion callback below.
                        val userDocSnapshot = userDocRef.get()
                        // Task callbacks run on the main thread, so the follow-up work moves back
                        // to IO. The value of now was taken before the read, so the stored time
                        // matches the instant the check used.
                        userDocSnapshot.addOnCompleteListener { task ->
                            CoroutineScope(Dispatchers.IO).launch {
                                // This calls another checkUserLastUpdateTime overload that takes
                                // the Task and both users, not this method that takes no
                                // arguments.
                                checkUserLastUpdateTime(
                                    task,
                                    now,
                                    currentUserFirebase,
                                    currentUserImmutable
                                )
                            }
                        }
                    // 7 days
                    } else if (currentUserImmutable.lastUpdate <= now.minusMillis(604800000L)) {
                        // This weekly branch runs only when the yearly one did not, so each check
                        // causes at most one of the two server actions.
                        updateUserLastUpdateTime(now, currentUserFirebase, currentUserImmutable)
                    } else {
                        Timber.v("Last update time already recorded within the last week")
                    }
                } else {
                    Timber.e("Current user ID does not match the current Firebase user ID.")
                }
            }
        }
    }

    /**
     * Only moves the call onto the IO dispatcher. The overload it calls takes the repository as an
     * argument and does the work.
     */
    internal suspend fun updateUserLastUpdateTime(now: Instant,
                                                 currentFirebaseUser: FirebaseUser,
                                                 currentUserImmutable: CurrentUser) {
        withContext(Dispatchers.IO) {
            updateUserLastUpdateTime(
                now, this@FirebaseRepository, currentFirebaseUser, currentUserImmutable)
        }
    }

    /** Perform Firestore tasks that were queued due to an internet connection outage.
     * Also perform background image downloads and uploads.
     */
    fun checkOutstandingTasksWhenInternetEnabled() {
        // Each step below depends on a flag that its sync method sets to true when it starts.
        // Nothing here clears the flags, so a flag that is still true at this point marks a sync
        // to run again.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Checking outstanding tasks to perform once internet connected")
            // Repeats the check that signInAnonymously flagged as failed. It starts its own
            // coroutine, and the rest of this method carries on without waiting for it.
            if (loginUserWhenInternetEnabled) {
                checkUserAndAddFirestoreListeners()
            }
            // When signed out or anonymous, the method stops here, so queued images stay in Room
            // until a real user is signed in.
            val userId = userId() ?: return@launch
            // Each sync call only starts a server read and returns once the request is made. The
            // later syncs do not wait for the earlier ones' data to reach Room.
            if (sharedPrefs.getBoolean("syncUserDoc", false))
                syncUserDoc(userId)
            if (sharedPrefs.getBoolean("syncGroups", false))
                syncGroups(userId)
            if (sharedPrefs.getBoolean("syncCategories", false))
                syncCategories(userId)
            if (sharedPrefs.getBoolean("syncPaymentMethods", false))
                syncPaymentMethods(userId)
            if (sharedPrefs.getBoolean("syncTrips", false))
                syncTrips(userId)
            if (sharedPrefs.getBoolean("syncSharedUsers", false))
                syncSharedUsers(userId)
            if (sharedPrefs.getBoolean("syncExpenses", false))
                syncExpenses(userId)
            if (sharedPrefs.getBoolean("syncDebtSettlements", false))
                syncDebtSettlements(userId)
            if (sharedPrefs.getBoolean("syncTripImages", false))
                syncTripImages(userId)
            if (sharedPrefs.getBoolean("syncSharedUserImages", false))
                syncSharedUserImages(userId)
            if (sharedPrefs.getBoolean("subscribeToSyncDataTopic", false))
                // Repeats only a topic subscription that failed earlier. A successful subscription
                // leaves the flag as it is.
                subscribeToSyncDataTopic()

            // Run all the pending image upload and download requests from Room
            // Images pending upload, retried at most every 10 minutes
            val imagesToUpload = imageToUploadDao.getImagesToUpload()
            for (imageToUpload in imagesToUpload.filterNotNull()) {
                // For example, a row last tried at 12:00:00 becomes eligible just after 12:10:00,
                // and a row tried at 12:05 is skipped until after 12:15. Each upload method
                // receives the row itself, so it updates that row instead of inserting a second
                // one.
                if (imageToUpload.lastUploadAttempt.plusMillis(600000L) < Instant.now()) {
                    // A row whose imageType matches none of these branches is left in the queue
                    // untouched.
                    when (imageToUpload.imageType) {
                        // User photo
                        IMAGE_TYPE_PROFILE_PHOTO -> {
                            updateUserPhoto(imageToUpload, imageToUpload.localUri,
                                imageToUpload.lastUpdate)
                        }
                        // Trip image
                        IMAGE_TYPE_TRIP -> {
                            uploadTripImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                        // Expense image
                        IMAGE_TYPE_EXPENSE -> {
                            uploadExpenseImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                        // Shared user photo
                        IMAGE_TYPE_SHARED_USER -> {
                            uploadSharedUserImage(imageToUpload, imageToUpload.localUri, userId,
                                imageToUpload.sourceId, imageToUpload.lastUpdate)
                        }
                    }
                }
            }
            // Images pending download
            val imagesToDownload = imageToDownloadDao.getImagesToDownload()
            for (imageToDownload in imagesToDownload.filterNotNull()) {
                // Downloads use the row's lastUpdate for the same ten-minute gap, because the
                // download row has no separate attempt time.
                if (imageToDownload.lastUpdate.plusMillis(600000L) < Instant.now()) {
                    when (imageToDownload.imageType) {
                        // Trip image
                        IMAGE_TYPE_TRIP -> {
                            // A queued download whose trip is no longer in Room is deleted instead
                            // of being retried.
                            val trip = tripDao.getTrip(imageToDownload.sourceId)
                            if (trip == null) {
                                imageToDownloadDao.delete(imageToDownload)
                            } else {
                                // The trip's current local image is passed as the old image, and
                                // the Firestore image name and user ID come from the queued row.
                                downloadTripImage(
                                    null, trip.tripImage,
                                    trip, imageToDownload.firestoreImageName,
                                    imageToDownload.userId)
                            }
                        }
                        // Shared user photo
                        IMAGE_TYPE_SHARED_USER -> {
                            // As with trips, a download whose shared user no longer exists in Room
                            // is dropped from the queue.
                            val sharedUser = sharedUserDao.getSharedUserById(
                                imageToDownload.sourceId)
                            if (sharedUser == null) {
                                imageToDownloadDao.delete(imageToDownload)
                            } else {
                                downloadSharedUserImage(
                                    null, sharedUser.photo, sharedUser,
                                    imageToDownload.firestoreImageName,
                                    imageToDownload.userId)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The result is stored in loginUserWhenInternetEnabled, so a failed attempt is repeated from
     * checkOutstandingTasksWhenInternetEnabled. updateCurrentUser runs whether sign-in succeeded
     * or not, so Room is brought in line with whatever user Firebase now holds.
     */
    internal fun signInAnonymously() {
        Timber.v("Signing user in anonymously")
        firebaseAuth.signInAnonymously()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.v("Anonymous sign-in successful")
                    loginUserWhenInternetEnabled = false
                } else {
                    Timber.v("Anonymous sign-in failed")
                    loginUserWhenInternetEnabled = true
                }
                updateCurrentUser()
            }
    }

    /**
     * Signs in with the given credential, which makes that account the current Firebase user in
     * place of the anonymous one. One of the two Boolean LiveData values reports the result, and
     * updateCurrentUser then matches Room to the new user.
     */
    fun handleAnonymousMergeConflict(nonAnonymousCredential: AuthCredential) {
        Timber.v("Handling anonymous merge conflict")
        // Sign user in with the new credential
        FirebaseAuth.getInstance().signInWithCredential(nonAnonymousCredential)
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.v("Sign-in successful")
                    signInSuccessful.postValue(true)
                } else {
                    Timber.v("Sign-in failed")
                    signInFailed.postValue(true)
                }
                // Runs on success and on failure alike, so the listeners are removed and the user
                // is read again in both cases.
                updateCurrentUser()
            }
    }

    /**
     * setValue only works on the main thread, so callers must call this from there. Setting both
     * flags back to false lets the next true value show up as a change.
     */
    fun resetSignInBooleans() {
        signInFailed.value = false
        signInSuccessful.value = false
    }

    /**
     * Removes the listeners, posts the Firebase user, then reads the user's document and passes
     * the result, with the Room user read earlier, to applyCurrentFirebaseUser on IO. The
     * user-change notification runs on the main thread as soon as the read has started, not when
     * it finishes.
     */
    fun updateCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Updating current user")
            // Stop database listeners until current user is synced
            removeFirestoreListeners()
            // Read before anything changes, so applyCurrentFirebaseUser can compare the previous
            // Room user with the new Firebase user.
            val livePreference = livePreferenceDao.getCurrentUserImmutable()

            val firebaseUser = firebaseAuth.currentUser
            // Needs to be posted since it is being used to update a livedata on a background thread
            this@FirebaseRepository.firebaseUser.postValue(firebaseUser)
            Timber.v("done calling user change event")
            // A null Firebase user is only logged. The change notification below still runs.
            firebaseUser?.let { user ->
                Timber.v("Firebase user reset to ${user.displayName ?: "Anonymous"}, with user ID: ${user.uid}")
                // Getting and syncing the users Firebase doc from the server
                userDocRef(user.uid).get().addOnCompleteListener {
                    // The completion callback runs on the main thread, so the Room work moves to a
                    // new IO coroutine.
                    CoroutineScope(Dispatchers.IO).launch {
                        applyCurrentFirebaseUser(user, it, livePreference)
                    }
                }
            } ?: Timber.e("Firebase user is null")
            // Switches to the main thread for notifyUserChange while the document read above may
            // still be pending.
            withContext(Dispatchers.Main) {
                notifyUserChange(this@FirebaseRepository)

            }
        }
    }

    /**
     * Replaces the anonymous ID with the new account ID in every local reference: owned trips,
     * shared trip details, shared expense details (as user or payer) and debt settlements (as
     * payer or payee). If no shared user exists under the new ID, the old one's name is copied to
     * it, and the old shared user is deleted at the end. Runs on a detached IO coroutine and
     * returns at once.
     */
    internal fun updateAnonymousDataAfterLogin(oldAnonymousId: String, newId: String) {
        // Update user ID in user's trips and shared expense details
        Timber.v("Updating user's trips, shared expense details and debt settlements to use new ID")
        CoroutineScope(Dispatchers.IO).launch {
            // Getting shared user to be used in case a new shared user entity has to be created
            val sharedUser = sharedUserDao.getSharedUserById(oldAnonymousId)
            // Get user trips, shared trips, shared expenses and shared settlements where the anonymous ID is used
            val userTrips = tripDao.getTripsOwnedByUser(oldAnonymousId)
            val userSharedTrips = sharedTripDetailsDao.getAllSharedTripsForUser(oldAnonymousId)
            // All four lists are fetched before any row is changed, so the loops below only work
            // on rows that held the old ID when they started.
            val userSharedExpenses = sharedExpenseDetailsDao.getAllSharedExpensesForUser(oldAnonymousId)
            val userSharedSettlements = debtSettlementDao.getAllDebtSettlementsForUser(oldAnonymousId)
            // If a shared user doesn't exist using the new ID, create one
            if (sharedUserDao.getSharedUserById(newId) == null) {
                if (sharedUser != null) {
                    // Only the name is carried over. The photo fields are null, and lastUpdate is
                    // Instant.MIN, the earliest possible instant, so any copy with a real
                    // timestamp compares as newer.
                    sharedUserDao.insert(SharedUser(userId = newId, name = sharedUser.name, null, null, null,
                        lastUpdate = Instant.MIN))
                }
            }
            // Update trips with the new user ID
            userTrips.forEach {
                // Only owner changes. lastUpdate keeps its old value, so comparisons by lastUpdate
                // treat the row as no newer than before.
                val updatedTrip = Trip(tripId = it.tripId, tripName = it.tripName, tripStart = it.tripStart,
                    tripEnd = it.tripEnd, tripImage =  it.tripImage, firebaseTripImage =  it.firebaseTripImage,
                    homeCurrency = it.homeCurrency, tripBudget = it.tripBudget, owner = newId,
                    lastUpdate = it.lastUpdate)
                tripDao.update(updatedTrip)
            }
            // Update shared trips with the new user ID
            userSharedTrips.forEach {
                // The row is swapped by deleting it and inserting a copy under the new ID, and the
                // copy's linkedId is null.
                val updatedSharedTrips = SharedTripDetails(tripId = it.tripId, userId = newId, null, lastUpdate = it.lastUpdate)
                sharedTripDetailsDao.delete(it)
                sharedTripDetailsDao.insert(updatedSharedTrips)
            }
            // Update shared expenses with the new user ID (which can be either userId or payerId)
            userSharedExpenses.forEach {
                // A row can hold the old ID as user, as payer, or as both, and each field is
                // replaced separately. For example, userId=old with payerId=B becomes userId=new
                // with payerId=B.
                val newUserId = if (it.userId == oldAnonymousId) newId else it.userId
                val newPayerId = if (it.payerId == oldAnonymousId) newId else it.payerId
                val updatedSharedExpenses = SharedExpenseDetails(expenseId = it.expenseId, userId = newUserId,
                    usersExpenseAmount = it.usersExpenseAmount, payerId = newPayerId, lastUpdate = it.lastUpdate)
                sharedExpenseDetailsDao.delete(it)
                sharedExpenseDetailsDao.insert(updatedSharedExpenses)
            }
            // Update settlements with either payer or payee ID
            userSharedSettlements.forEach {
                // Payer and payee are replaced separately, just like user and payer above.
                val newPayer = if (it.settlementPaidBy == oldAnonymousId) newId else it.settlementPaidBy
                val newPayee = if (it.settlementPaidTo == oldAnonymousId) newId else it.settlementPaidTo
                val updatedDebtSettlement = DebtSettlement(debtSettlementId = it.debtSettlementId, tripId = it.tripId,
                    settlementDate = it.settlementDate, settlementAmount = it.settlementAmount,
                    settlementCurrency = it.settlementCurrency, homeCurrency = it.homeCurrency,
                    exchangeRate = it.exchangeRate, homeCurrencyAmount = it.homeCurrencyAmount, settlementPaidBy = newPayer,
                    settlementPaidTo = newPayee, lastUpdate = it.lastUpdate)
                // The settlement keeps its own ID, so it is updated in place instead of being
                // deleted and inserted again.
                debtSettlementDao.update(updatedDebtSettlement)
            }
            // Deleting old shared user entity
            sharedUser?.let { sharedUserDao.delete(it) }
        }
    }


    /**
     * Order of work: capture the user ID, request the token for removal, sign out, unsubscribe
     * from the topic, then on IO remove all listeners, clear Room and sign in anonymously. The
     * token callback may run after the sign-out and the clearing.
     */
    fun logout() {
        // Read before the sign-out below, which runs before the token arrives.
        val userId = userId()
        // Delete device registration token from server.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            if (!tokenTask.isSuccessful) {
                Timber.e("Error retrieving Firebase device token: ${tokenTask.exception}")
                return@addOnCompleteListener
            }
            val token = tokenTask.result
            // With a null token or no signed-in ID, the token list on the server is left
            // unchanged.
            if (token != null) {
                userId?.let { userId ->
                    Timber.v("Deleting registration token from server")
                    val tokenMap = HashMap<String, Any>()
                    // Removes token from device registration token array
                    tokenMap["deviceRegistrationTokens"] = FieldValue.arrayRemove(token)
                    // lastUpdate comes from the device clock through Timestamp.now(), not from a
                    // server timestamp.
                    tokenMap["lastUpdate"] = Timestamp.now()
                    // Unlike set with merge, update needs the user document to exist already.
                    userDocRef(userId).update(tokenMap)
                }
            } else {
                Timber.e("Error retrieving Firebase device token. Token was null")
            }
        }
        // Sign-out happens at once on the calling thread, before the Room clearing in the
        // coroutine below.
        firebaseAuth.signOut()
        unsubscribeToSyncDataTopic()
        // clearDatabase suspends until it is done, so signInAnonymously starts against empty
        // tables. Its callback then runs updateCurrentUser.
        CoroutineScope(Dispatchers.IO).launch {
            // Stop the firestore database listeners
            removeFirestoreListeners()
            ratesListener?.remove()
            ratesListener = null
            // Clearing Room database
            clearDatabase()
            // Signing user in as anonymous
            signInAnonymously()

        }
    }

    /**
     *  Subscribes user to sync data topic. If the subscription fails, this is flagged
     *  in the shared preferences.
     *
     * */
    internal fun subscribeToSyncDataTopic() {
        // A failure sets the retry flag. Success leaves the flag unchanged, so a flag set by an
        // earlier failure stays true until unsubscribeToSyncDataTopic clears it.
        messaging.subscribeToTopic("syncData")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.e("Failed to subscribe to sync data topic")
                    sharedPrefs.edit().putBoolean("subscribeToSyncDataTopic", true).apply()
                } else {
                    Timber.v("Successfully subscribed to sync data topic")
                }
            }
    }

    /**
     * Unsubscribe from sync data topic (needs to happen on logout)
     *
     * */
    internal fun unsubscribeToSyncDataTopic() {
        // The unsubscribe result is not awaited. The flag is cleared at once, so no later retry
        // subscribes again.
        messaging.unsubscribeFromTopic("syncData")
        sharedPrefs.edit().putBoolean("subscribeToSyncDataTopic", false).apply()

    }



    /**
     * Both resets use setValue, so they must run on the main thread.
     */
    fun resetUserAccountDeleted() { userAccountDeleted.value = false }

    fun resetUserAccountDeletionError() { userAccountDeletionError.value = false }

    /**
     * Removes every listener, the rates listener included, then calls the "deleteUserAccount"
     * function. A null or blank returned ID counts as failure. Only a non-blank ID leads to the
     * local clearing in deleteAccountData on IO.
     */
    fun deleteUserAccount() {
        // Checking that a user is logged in before performing the deletion
        if (firebaseAuth.currentUser != null) {
            // Stop firebase listeners
            removeFirestoreListeners()
            ratesListener?.remove()
            ratesListener = null
            // Task callbacks run on the main thread, which is why setValue is allowed inside these
            // listeners.
            requestUserAccountDeletion()
                .addOnSuccessListener { deletedUserId ->
                    if (deletedUserId == null || deletedUserId.isBlank()) {
                        userAccountDeletionError.value = true
                        Timber.e("Deleted user ID is null")
                        return@addOnSuccessListener
                    }
                    Timber.v("User successfully deleted")
                    // Clear away all data from the app
                    CoroutineScope(Dispatchers.IO).launch { deleteAccountData() }
                }
                .addOnFailureListener { error ->
                    Timber.e("Error requesting user account deletion: $error")
                    userAccountDeletionError.value = true
                }

        } else {
            // With no current user, nothing is requested and only the error flag is set. setValue
            // here means the method itself has to be called on the main thread.
            userAccountDeletionError.value = true
        }

    }

    /**
     * Only a signed-in, non-anonymous user triggers the image sync. For anyone else this does
     * nothing.
     */
    fun premiumSubscriptionPurchased() {
        CoroutineScope(Dispatchers.IO).launch {
            val userId = userId()
            if (userId != null) {
                syncImages(userId)
            }
        }
    }

    /**
     * Deletes the preference rows and every user-data table, then refills groups, categories,
     * payment methods and the Firestore update table from the populate helpers. The listeners read
     * their starting time from firestoreUpdateDao, so resetting that table also resets where the
     * next listeners begin.
     */
    suspend fun clearDatabase() {
        return withContext(Dispatchers.IO) {
            Timber.v("Resetting the database.")
            // Once the current user row is gone, checkUserAndAddFirestoreListeners treats any
            // Firebase user as a mismatch until the row is written again.
            livePreferenceDao.deleteCurrentUser()
            livePreferenceDao.deleteCurrentTrip()
            livePreferenceDao.deleteSplitExpensePref()
            livePreferenceDao.deleteImageCachePref()
            livePreferenceDao.deleteRecentCountry()
            livePreferenceDao.deleteRecentCurrency()
            livePreferenceDao.deleteMinimiseBalances()
            livePreferenceDao.deleteHideGroupsPref()
            sharedUserDao.deleteAll()
            cachedImageDao.deleteAll()
            countryBudgetDao.deleteAll()
            debtSettlementDao.deleteAll()
            expenseDao.deleteAll()
            firestoreSharedDebtSettlementUpdateDao.deleteAll()
            firestoreSharedExpenseUpdateDao.deleteAll()
            sharedExpenseDetailsDao.deleteAll()
            sharedTripDetailsDao.deleteAll()
            tempCategoryDao.deleteAll()
            tempDebtSettlementDao.deleteAll()
            tempExpenseDao.deleteAll()
            tempSharedExpenseDetailsDao.deleteAll()
            tempSharedTripDetailsDao.deleteAll()
            tripDao.deleteAll()
            imageToUploadDao.deleteAll()
            imageToDownloadDao.deleteAll()
            groupDao.clearAndPopulateGroups(populateGroups(application))
            categoryDao.clearAndPopulateCategories(populateCategories(application))
            paymentDao.clearAndPopulatePaymentMethods(populatePayments(application))
            firestoreUpdateDao.clearAndPopulateFirestoreUpdates(populateFirestoreUpdates())
        }
    }

    /**
     * Returns once the token request has started. The write happens later, from the callback, and
     * writeDeviceRegistrationTokenToFirestore does nothing for an anonymous user.
     */
    suspend fun getDeviceToken() {
        withContext(Dispatchers.IO) {
            Timber.v("Getting Firebase device registration token")
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.e("Error retrieving Firebase device token: " + task.exception)
                } else {
                    val token: String? = task.result

                    // On token retrieved, write it to Firestore
                    if (token != null) writeDeviceRegistrationTokenToFirestore(token)
                    else Timber.e("Error retrieving Firebase device token. Token was null")
                }
            }
        }
    }

    /**
     * The rates listener is added for any user. The user's own collections are added only for a
     * non-anonymous ID, and each only if its field is null, so calling this again adds no
     * duplicates.
     */
    private suspend fun addFirestoreListeners() {
        return withContext(Dispatchers.IO) {

            // Checked before the user ID, so an anonymous or signed-out session still receives
            // exchange rates.
            if (ratesListener == null) addRatesListener()

            val userId = userId()

            if (userId == null) {
                Timber.e("Error adding Firestore listeners: Firebase user is null or anonymous, or the user doesn't have premium.")
                return@withContext
            }

            Timber.v("Adding Firestore listeners")
            if (userDocListener == null) addUserDocListener(userId)
            if (groupsListener == null) addGroupsListener(userId)
            if (categoriesListener == null) addCategoriesListener(userId)
            if (paymentMethodsListener == null) addPaymentsListener(userId)
            if (tripsListener == null) addTripsListener(userId)
            if (expensesListener == null) addExpensesListener(userId)
            if (sharedUsersListener == null) addSharedUsersListener(userId)
            if (debtSettlementsListener == null) addDebtSettlementsListener(userId)
        }
    }

    /**
     * Always removes and replaces any existing rates listener, so calling this twice leaves
     * exactly one. Each snapshot is handled by handleRatesSnapshot on its own IO coroutine, and
     * these coroutines are not chained.
     */
    suspend fun addRatesListener() {
        return withContext(Dispatchers.IO) {
            Timber.v("Adding rates listener")
            ratesListener?.remove()
            ratesListener = null
            ratesListener = latestRatesRef.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Timber.e("Error retrieving currency document from Firestore: " + e.toString())
                    return@addSnapshotListener
                }
                CoroutineScope(Dispatchers.IO).launch {
                    handleRatesSnapshot(snapshot)
                }
            }
        }
    }


    // Listener
    private suspend fun addUserDocListener(userId: String) {
        // Every user document snapshot goes to analyseUserDocSnapshot on its own IO coroutine,
        // without waiting for earlier ones.
        withContext(Dispatchers.IO) {
            Timber.v("Adding user doc listener")
            userDocListener = userDocRef(userId).addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Timber.e("Error retrieving the user document from Firestore: $e")
                    return@addSnapshotListener
                }

                CoroutineScope(Dispatchers.IO).launch {
                    // The error was checked above, so the snapshot is taken as present here.
                    analyseUserDocSnapshot(snapshot!!, userId)
                }
            }
        }
    }

    /**
     * Returns only documents whose firestoreUpdate is strictly later than the stored "group"
     * update time. With no stored time it starts from the epoch, which returns every document.
     * Firestore requires the orderBy on the same field as the range filter. Each snapshot holds
     * the whole matching set, not just the changes.
     */
    suspend fun addGroupsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding groups listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("group")?.updateTime ?: Instant.EPOCH
            // Seconds and nanoseconds are copied across unchanged. For example, 1.5 seconds after
            // the epoch becomes Timestamp(1, 500000000).
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            groupsListener = groupsRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving group documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        // Group snapshots are not chained, so two of them can be handled at the
                        // same time.
                        handleGroupsSnapshot(snapshot!!)
                    }
                }
        }

    }

    /**
     * Same pattern as groups, using the "category" update time, with an extra equality filter. A
     * category document written with listenerIgnore true never reaches this listener. Combining an
     * equality filter and a range filter like this needs a composite index in Firestore.
     */
    suspend fun addCategoriesListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding categories listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("category")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            categoriesListener = categoriesRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving category documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        handleCategoriesSnapshot(snapshot!!)
                    }
                }
        }
    }

    /**
     * Same pattern as groups, starting from the "paymentMethod" update time, without a
     * listenerIgnore filter.
     */
    suspend fun addPaymentsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding payment methods listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("paymentMethod")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            paymentMethodsListener = paymentsRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving payment method documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        handlePaymentsSnapshot(snapshot!!)
                    }
                }
        }
    }

    /**
     * Starts from the "trip" update time. Unlike groups, its snapshots are handled one after
     * another through tripsSnapshotJob.
     */
    suspend fun addTripsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding trips listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("trip")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            tripsListener =
                tripsRef(userId).whereGreaterThan("firestoreUpdate", convertedTimestamp)
                    .orderBy("firestoreUpdate")
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            Timber.e("Error retrieving trip documents from Firestore: $error")
                            return@addSnapshotListener
                        }

                        // Process the snapshot asynchronously, after the one before it
                        val previous = tripsSnapshotJob
                        // The previous job is read before the field is replaced, so the new job
                        // waits on the old one. Reading it after the assignment would make a job
                        // wait on itself.
                        tripsSnapshotJob = CoroutineScope(Dispatchers.IO).launch {
                            previous?.join()
                            analyseTripsSnapshot(snapshot!!, userId)
                        }
                    }
        }
    }

    /**
     * Starts from the "expense" update time, skips documents with listenerIgnore true, and chains
     * snapshots through expensesSnapshotJob.
     */
    suspend fun addExpensesListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding expenses listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("expense")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            expensesListener = expensesRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving expense documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously, after the one before it
                    val previous = expensesSnapshotJob
                    expensesSnapshotJob = CoroutineScope(Dispatchers.IO).launch {
                        previous?.join()
                        handleExpensesSnapshot(snapshot!!, userId)
                    }
                }
        }
    }

    /**
     * Starts from the "sharedUser" update time and chains snapshots through
     * sharedUsersSnapshotJob, the same way as trips.
     */
    suspend fun addSharedUsersListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding shared users listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("sharedUser")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            sharedUsersListener = sharedUsersRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving shared user documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                   val previous = sharedUsersSnapshotJob
                   sharedUsersSnapshotJob = CoroutineScope(Dispatchers.IO).launch {
                       previous?.join()
                       handleSharedUsersSnapshot(snapshot!!, userId)
                   }
                }
        }
    }

    /**
     * Starts from the "debtSettlement" update time and skips documents with listenerIgnore true.
     * Its snapshots are not chained.
     */
    suspend fun addDebtSettlementsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding debt settlements listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("debtSettlement")?.updateTime ?: Instant.EPOCH
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            debtSettlementsListener = debtSettlementsRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving debt settlement documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                   CoroutineScope(Dispatchers.IO).launch {
                       handleDebtSettlementsSnapshot(snapshot!!)
                   }
                }
        }
    }

    /**
     * Leaves ratesListener and the three snapshot jobs alone. Snapshot handling that has already
     * started keeps running after this.
     */
    fun removeFirestoreListeners() {
        Timber.v("Removing firestore listeners")
        userDocListener?.remove()
        userDocListener = null
        groupsListener?.remove()
        groupsListener = null
        categoriesListener?.remove()
        categoriesListener = null
        paymentMethodsListener?.remove()
        paymentMethodsListener = null
        tripsListener?.remove()
        tripsListener = null
        expensesListener?.remove()
        expensesListener = null
        sharedUsersListener?.remove()
        sharedUsersListener = null
        debtSettlementsListener?.remove()
        debtSettlementsListener = null
    }

    /**
     * For a signed-in, non-anonymous user: removes the listeners, stores "lastSync" in
     * milliseconds, starts server reads of every collection (and of the user document when asked),
     * and attaches the user document listener again. Otherwise it does nothing, not even the
     * lastSync write.
     */
    suspend fun syncRoomAndFirestore(syncUserDoc: Boolean = false) {
        withContext(Dispatchers.IO) {
            userId()?.let { userId ->
                Timber.v("Syncing Room and Firestore")
                removeFirestoreListeners()
                val millis = System.currentTimeMillis()
                sharedPrefs.edit().putLong("lastSync", millis).apply()
                if (syncUserDoc) syncUserDoc(userId)
                syncGroups(userId)
                syncCategories(userId)
                syncPaymentMethods(userId)
                syncTrips(userId)
                syncSharedUsers(userId)
                syncExpenses(userId)
                syncDebtSettlements(userId)
                // Only the user document listener is attached again here. The collection listeners
                // removed above stay detached when this method returns.
                addUserDocListener(userId)
            }
        }
    }

    // Syncs the user document of a signed-in, non-anonymous user with Firestore
    private suspend fun syncUserDoc(userId: String) {
        // Only runs when Room holds a non-anonymous current user row.
        withContext(Dispatchers.IO) {
            Timber.v("Syncing user doc")
            livePreferenceDao.getCurrentUserImmutable()?.let { user ->
                if (!user.isAnonymous) {
                    // The flag is set before the read and cleared by applySyncedUserDoc once the
                    // document has been checked.
                    sharedPrefs.edit().putBoolean("syncUserDoc", true).apply()
                    // The timestamp is taken once, before the read, so the local copy and the
                    // Firestore copy get the same lastUpdate value.
                    val instant = Instant.now()
                    userDocRef(userId).get().addOnCompleteListener {
                        CoroutineScope(Dispatchers.IO).launch {
                            applySyncedUserDoc(it, user, instant)
                        }
                    }
                }
            }
        }
    }

    // Premium image sync: detaches the trip, shared user and expense listeners
    // and syncs those collections again
    private suspend fun syncImages(userId: String) {
        // Removes the trip, shared user and expense listeners, then reads those three collections
        // from the server again. None of the three listeners is attached again here.
        withContext(Dispatchers.IO) {
            Timber.v("Performing premium image sync")
            tripsListener?.remove()
            tripsListener = null
            sharedUsersListener?.remove()
            sharedUsersListener = null
            expensesListener?.remove()
            expensesListener = null

            syncTripImages(userId)
            // Shared users are synced through syncSharedUsers here, which sets "syncSharedUsers"
            // rather than "syncSharedUserImages".
            syncSharedUsers(userId)
            syncExpenseImages(userId)
        }
    }

    /**
     * Sets the retry flag, then reads every trip document from the server in firestoreUpdate
     * order, with no listenerIgnore filter, and passes the result to SyncTripImagesListener.
     */
    private suspend fun syncTripImages(userId: String) {
        withContext(Dispatchers.IO) {
            sharedPrefs.edit().putBoolean("syncTripImages", true).apply()
            tripsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { SyncTripImagesListener(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving trip documents from Firestore: $e")
                }
        }
    }

    /**
     * Same pattern for shared users: the flag is set, then every document is read from the server
     * in update order and passed to SyncSharedUserImagesListener.
     */
    private suspend fun syncSharedUserImages(userId: String) {
        withContext(Dispatchers.IO) {
            sharedPrefs.edit().putBoolean("syncSharedUserImages", true).apply()
            sharedUsersRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { SyncSharedUserImagesListener(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving shared user documents from Firestore: $e")
                }
        }
    }

    /**
     * Sets "syncExpenseImages" and reads every expense document from the server. Unlike
     * syncExpenses, the listenerIgnore filter is not applied here.
     */
    private suspend fun syncExpenseImages(userId: String) {
        withContext(Dispatchers.IO) {
            sharedPrefs.edit().putBoolean("syncExpenseImages", true).apply()
            expensesRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { ExpenseImageSyncHandler(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving expense documents from Firestore: $e")
                }
        }
    }


    /**
     * Reads the whole groups collection, not just recent changes, so the handler sees every
     * document. Source.SERVER makes the read fail while offline instead of returning cached data,
     * which leaves the flag set for a later retry.
     */
    private suspend fun syncGroups(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing groups")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncGroups", true).apply()

            groupsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(SyncGroupsListener(this@FirebaseRepository, userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving group documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * Same as groups, except documents with listenerIgnore true are left out.
     */
    private suspend fun syncCategories(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing categories")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncCategories", true).apply()

            categoriesRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(CategorySyncHandler(this@FirebaseRepository, userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving category documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncPaymentMethods(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing payment methods")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncPaymentMethods", true).apply()

            paymentsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(SyncPaymentMethodsListener(this@FirebaseRepository, userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving payment method documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * hasPremium is read once, before the request, and passed to the handler, so a subscription
     * change while the read is in progress does not affect this run.
     */
    private suspend fun syncTrips(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing trips")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncTrips", true).apply()

            val premium = subscriptionStatusDao.hasPremium()
            tripsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(SyncTripsListener(this@FirebaseRepository, userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving trip documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * As with trips, the premium status is read once and passed to the handler.
     */
    private suspend fun syncSharedUsers(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing shared users")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncSharedUsers", true).apply()

            val premium = subscriptionStatusDao.hasPremium()
            sharedUsersRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(SyncSharedUsersListener(this@FirebaseRepository, userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving shared user documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * Combines the listenerIgnore filter with the premium value read before the request.
     */
    private suspend fun syncExpenses(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing expenses")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncExpenses", true).apply()

            val premium = subscriptionStatusDao.hasPremium()
            expensesRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(SyncExpensesListener(this@FirebaseRepository, userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving expense documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * Documents with listenerIgnore true are left out, as in the debt settlement listener.
     */
    private suspend fun syncDebtSettlements(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing debt settlements")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncDebtSettlements", true).apply()

            debtSettlementsRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(DebtSettlementSyncHandler(this@FirebaseRepository, userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving country budget documents from Firestore: ${it.toString()}")
                }
        }
    }

    /**
     * The helper receives an empty list, and whatever it adds is returned once it has finished on
     * the IO dispatcher.
     */
    internal suspend fun analyseGroups(docs : List<DocumentSnapshot>): MutableList<String> {
        val groupIds = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            analyseGroups(docs, this@FirebaseRepository, groupIds)
        }
        return groupIds
    }

    /**
     * Same wrapper shape as analyseGroups, for categories.
     */
    internal suspend fun analyseCategories(docs : List<DocumentSnapshot>): MutableList<String> {
        val categoryIds = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            analyseCategories(docs, this@FirebaseRepository, categoryIds)
        }
        return categoryIds
    }

    /**
     * Same wrapper shape as analyseGroups, for payment methods.
     */
    internal suspend fun analysePaymentMethods(docs : List<DocumentSnapshot>): MutableList<String> {
        val paymentMethodIds = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            analysePaymentMethods(docs, this@FirebaseRepository, paymentMethodIds)
        }
        return paymentMethodIds
    }

    /**
     * Documents are compared one at a time, in the order given. Each comparison can add to the
     * shared list, which is returned only after every document has been handled.
     */
    suspend fun analyseTrips(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        // Filled while the documents are analysed on the IO dispatcher
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareTripDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        return list
    }

    /**
     * Only moves the country budget work onto the IO dispatcher.
     */
    suspend fun analyseCountryBudgets(
        firestoreTrip: FirestoreTrip,
        tripLastUpdate: Instant
    ) {
        withContext(Dispatchers.IO) {
            syncCountryBudget(
                firestoreTrip,
                tripLastUpdate
            )
        }
    }

    /**
     * Only moves the shared trip details work onto the IO dispatcher.
     */
    suspend fun analyseSharedTripDetails(
        firestoreTrip: FirestoreTrip,
        tripLastUpdate: Instant
    ) {
        return withContext(Dispatchers.IO) {
            syncSharedTripDetails(
                firestoreTrip,
                tripLastUpdate
            )
        }
    }

    /**
     * Same loop as analyseTrips, comparing shared user documents.
     */
    suspend fun analyseSharedUsers(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareSharedUserDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        return list
    }

    /**
     * Same loop as analyseTrips, comparing expense documents.
     */
    suspend fun analyseExpenses(
        docs: List<DocumentSnapshot>,
        userId: String,
        uploadLocalImageIfFirestoreNull: Boolean = false
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                compareExpenseDataWithLocal(doc, userId, uploadLocalImageIfFirestoreNull, list)
            }
        }
        return list
    }

    suspend fun analyseSharedExpenseDetails(
        firestoreExpense: FirestoreExpense,
        expenseLastUpdate: Instant,
        expenseTotal: Double
    ) {
        return withContext(Dispatchers.IO) {
            // The helper takes the total before the update time, the reverse of this method's
            // parameter order.
            syncSharedExpenseDetails(
                firestoreExpense,
                expenseTotal,
                expenseLastUpdate
            )
        }
    }

    suspend fun analyseDebtSettlements(
        docs: List<DocumentSnapshot>
    ): List<String> {
        val list = mutableListOf<String>()
        withContext(Dispatchers.IO) {
            for (doc in docs) {
                // One call per document, each given a one-item list, all adding to the same result
                // list.
                analyseDebtSettlementsLoop(listOf(doc), list)
            }
        }
        return list
    }

    /**
     * Categories and debt settlements are migrated before expenses, and shared trip details last.
     * A row whose referenced parent is not in Room raises SQLiteConstraintException and stays in
     * its temp table for a later run.
     */
    private fun checkTempData() {
        CoroutineScope(Dispatchers.IO).launch {
            checkTempCategories()
            checkTempDebtSettlements()
            checkTempExpenses()
            checkTempSharedTripDetails()
        }
    }

    /**
     * For each temp category: with no Room row it is inserted, when its lastUpdate is at least as
     * new it updates Room, and otherwise the temp row is discarded. A tie goes to the temp data,
     * so both times at 10:00 means an update.
     */
    suspend fun checkTempCategories() = withContext(Dispatchers.IO) {
        Timber.v("Checking temp categories")
        val tempCategories = tempCategoryDao.getAllCategoriesImmutable()
        for (tempCat in tempCategories) {
            val category = categoryDao.getCategoryById(tempCat.categoryId)

            // Create category object
            val newCategory = Category(
                categoryId = tempCat.categoryId,
                categoryName = tempCat.categoryName,
                groupId = tempCat.groupId,
                categoryIcon = tempCat.categoryIcon,
                categoryColour = tempCat.categoryColour,
                mergedInto = tempCat.mergedInto,
                categoryLastUpdate = tempCat.lastUpdate,
            )

            if (category == null) {
                // Category does not exist in local database, insert new category
                Timber.v("Inserting category with temp category data")
                try {
                    categoryDao.insert(newCategory)
                    // The temp row is deleted only after the Room write succeeded, so a constraint
                    // error keeps it for the next run.
                    tempCategoryDao.deleteCategory(tempCat)

                    // The merge check runs only once the category is in Room, so the merge work
                    // can find it there.
                    checkCategoryMerging(newCategory)

                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught")
                }

            } else if (tempCat.lastUpdate >= category.categoryLastUpdate) {
                // temp data is at least as new, update local Room data
                Timber.v("Updating category with temp category data")
                try {
                    categoryDao.update(newCategory)
                    tempCategoryDao.deleteCategory(tempCat)

                    checkCategoryMerging(newCategory)

                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught")
                }

            } else {
                // Room already has the latest data
                Timber.v("Room already has the latest category data. Deleting temp category.")
                // The temp row is discarded without touching the newer Room row.
                tempCategoryDao.deleteCategory(tempCat)
            }
        }
    }


    /**
     * Applies the same insert, update or discard rule to expenses. The temp shared details of each
     * expense are migrated right after the expense is written, before its temp row is deleted.
     */
    suspend fun checkTempExpenses() {
        withContext(Dispatchers.IO) {
            Timber.v("Checking temp shared expenses")
            val tempExpenses = tempExpenseDao.getAllExpenses()
            for (tempExpense in tempExpenses) {
                // Looked up by ID. A null result leads to an insert instead of a timestamp
                // comparison.
                val existingExpense = expenseDao.getExpense(tempExpense.expenseId)
                val expense = Expense(
                    tempExpense.expenseId,
                    tempExpense.purchaseDate,
                    tempExpense.purchaseDateTime,
                    tempExpense.budgetStart,
                    tempExpense.budgetEnd,
                    tempExpense.purchaseDescription,
                    tempExpense.tripId,
                    tempExpense.categoryId,
                    tempExpense.purchaseCurrency,
                    tempExpense.purchaseAmount,
                    tempExpense.refund,
                    tempExpense.purchaseNote,
                    tempExpense.purchaseCountry,
                    tempExpense.purchaseLocation,
                    tempExpense.paymentMethod,
                    tempExpense.sharedPaymentMethod,
                    tempExpense.homeCurrency,
                    tempExpense.expenseTotal,
                    tempExpense.conversionFee,
                    tempExpense.exchangeRate,
                    tempExpense.expenseImage,
                    tempExpense.firebaseExpenseImage,
                    tempExpense.lastUpdate
                )

                if (existingExpense == null) {
                    Timber.v("Inserting expense with temp expense data")
                    try {
                        expenseDao.insert(expense)
                        // Runs after the expense is in Room, so that shared details referring to
                        // the expense can be written.
                        checkTempSharedExpenseDetails(expense.expenseId)
                        tempExpenseDao.delete(tempExpense)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    // A tie counts as the temp data being newest, just as with categories.
                    val tempIsLatest = tempExpense.lastUpdate >= existingExpense.lastUpdate
                    if (tempIsLatest) {
                        Timber.v("Updating expense with temp expense data")
                        try {
                            expenseDao.update(expense)
                            checkTempSharedExpenseDetails(expense.expenseId)
                            tempExpenseDao.delete(tempExpense)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        Timber.v("Room already has the latest expense data. Deleting temp expense.")
                        tempExpenseDao.delete(tempExpense)
                    }
                }
            }
        }
    }

    // TEMP SHARED EXPENSE DETAILS TABLE - checks if temp expense details are in room or not
    internal suspend fun checkTempSharedExpenseDetails(expenseId: String? = null, userId: String? = null) {
        // Only moves the work onto the IO dispatcher. Both filters default to null.
        withContext(Dispatchers.IO) {
            checkTempSharedExpenseDetailsWork(expenseId, userId)
        }
    }

    /**
     * Shared trip details are matched on the pair of user ID and trip ID, not on a single ID. The
     * same insert, update or discard rule then applies.
     */
    suspend fun checkTempSharedTripDetails() {
        withContext(Dispatchers.IO) {
            // TEMP SHARED TRIP DETAILS TABLE - checks if temp trip details are in room or not
            Timber.v("Checking temp shared trip details")
            val tempTripDetails = tempSharedTripDetailsDao.getAllSharedTripDetail()
            for (tempTripDetail in tempTripDetails) {
                val existingTripDetail = sharedTripDetailsDao
                    .getSharedTripDetailsForUserByTripId(tempTripDetail.userId, tempTripDetail.tripId)
                val sharedTripDetail = SharedTripDetails(
                    tempTripDetail.tripId,
                    tempTripDetail.userId,
                    tempTripDetail.linkedId,
                    tempTripDetail.lastUpdate
                )

                if (existingTripDetail == null) {
                    Timber.v("Inserting shared trip details with temp shared trip data")
                    try {
                        sharedTripDetailsDao.insert(sharedTripDetail)
                        tempSharedTripDetailsDao.delete(tempTripDetail)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    val tempIsLatest = tempTripDetail.lastUpdate >= existingTripDetail.lastUpdate

                    if (tempIsLatest) {
                        Timber.v("Updating shared trip details with temp shared trip data")
                        try {
                            sharedTripDetailsDao.update(sharedTripDetail)
                            tempSharedTripDetailsDao.delete(tempTripDetail)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        Timber.v(
                            "Room already has the latest shared trip data. Deleting temp shared trip details."
                        )
                        tempSharedTripDetailsDao.delete(tempTripDetail)
                    }
                }
            }
        }
    }

    /**
     * Matched by settlement ID, with the same insert, update or discard rule as categories and
     * expenses.
     */
    suspend fun checkTempDebtSettlements() {
        withContext(Dispatchers.IO) {
            // TEMP DEBT SETTLEMENTS TABLE - checks if temp debt settlements are in room or not
            Timber.v("Checking temp debt settlements")
            val tempDebtSettlements = tempDebtSettlementDao.getAllDebtSettlements()
            for (tempDebtSettlement in tempDebtSettlements) {
                val existingDebtSettlement = debtSettlementDao
                    .getDebtSettlementById(tempDebtSettlement.debtSettlementId)
                val debtSettlement = DebtSettlement(
                    tempDebtSettlement.debtSettlementId,
                    tempDebtSettlement.tripId,
                    tempDebtSettlement.settlementDate,
                    tempDebtSettlement.settlementAmount,
                    tempDebtSettlement.settlementCurrency,
                    tempDebtSettlement.homeCurrency,
                    tempDebtSettlement.exchangeRate,
                    tempDebtSettlement.homeCurrencyAmount,
                    tempDebtSettlement.settlementPaidBy,
                    tempDebtSettlement.settlementPaidTo,
                    tempDebtSettlement.lastUpdate
                )

                if (existingDebtSettlement == null) {
                    Timber.v("Inserting debt settlement with temp debt settlement data")
                    try {
                        debtSettlementDao.insert(debtSettlement)
                        tempDebtSettlementDao.delete(tempDebtSettlement)
                    } catch (e: SQLiteConstraintException) {
                        Timber.e("Foreign key constraint error caught")
                    }
                } else {
                    val tempIsLatest = tempDebtSettlement.lastUpdate >= existingDebtSettlement.lastUpdate

                    if (tempIsLatest) {
                        Timber.v("Updating debt settlement with temp debt settlement data")
                        try {
                            debtSettlementDao.update(debtSettlement)
                            tempDebtSettlementDao.delete(tempDebtSettlement)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught")
                        }
                    } else {
                        Timber.v(
                            "Room already has the latest debt settlement data. Deleting temp debt settlement."
                        )
                        tempDebtSettlementDao.delete(tempDebtSettlement)
                    }
                }
            }
        }
    }

    /**
     * For each shared user the DAO marks for deletion, removes it only if no trip, shared expense
     * or debt settlement still refers to it. Its local photo goes to deleteImage unless another
     * shared user still uses the same non-blank image. Its temp shared trip, temp expense-detail
     * and temp settlement rows are then deleted.
     */
    suspend fun checkSharedUsersToBeDeleted() {
        withContext(Dispatchers.IO) {}
        Timber.v("Checking if there are any shared users to be deleted")
        for (user in sharedUserDao.getUsersToBeDeleted()) {
            val doesUserHaveSharedExpenses = sharedExpenseDetailsDao.doesUserHaveSharedExpenses(user.userId)
            val doesUserHaveDebtSettlements = debtSettlementDao.doesUserHaveDebtSettlements(user.userId)
            // Only users without trips, shared expenses or debt settlements are removed
            if (!sharedTripDetailsDao.doesUserHaveAnyTrips(user.userId) && !doesUserHaveSharedExpenses &&
                !doesUserHaveDebtSettlements
            ) {
                val photo = user.photo
                // This check stops the deletion of a photo file that another shared user still
                // points to.
                if (photo.isNullOrBlank() || !sharedUserDao.isImageSharedByOtherUsers(photo, user.userId)) {
                    deleteImage(photo)
                }
                Timber.v("Deleting shared user and child shared trip details")
                sharedUserDao.deleteSharedUserById(user.userId)
                tempSharedTripDetailsDao.deleteSharedTripDetailsForUser(user.userId)
                tempSharedExpenseDetailsDao.deleteSharedExpenseDetailsForUser(user.userId)
                tempDebtSettlementDao.deleteDebtSettlementsForUser(user.userId)
            }
        }
    }

    /**
     * Only moves the category merge work onto the IO dispatcher.
     */
    suspend fun checkCategoryMerging(category: Category) {
        withContext(Dispatchers.IO) {
            // The merge work runs as an extension of this repository on the IO dispatcher, with
            // access to these DAOs.
            checkCategoryMergingWork(category)
        }
    }


    /**
     * Uses set with merge, so only displayName and lastUpdate change, and the document is created
     * if it does not exist yet.
     */
    fun updateUserName(name: String, lastUpdate: Instant) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Updating user's name on Firestore")

            // The Timestamp constructor rejects instants outside its supported range, so such a
            // value ends the write.
            val firebaseTimestamp = try {
                Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert user last update to Firebase Timestamp")
                return@launch
            }

            val userUpdate = mapOf(
                "displayName" to name,
                "lastUpdate" to firebaseTimestamp
            )

            userDocRef(currentUserId)
                .set(userUpdate, SetOptions.merge())
        }
    }

    // ========== GROUPS ==========

    fun writeGroupToFirestore(group: Group, deleted: Boolean = false) {
        // Writes the whole group document, replacing what was there. A deletion is written as a
        // document with deleted set to true, not by removing the document.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing group to Firestore")

            val firebaseTimestamp = try {
                Timestamp(group.groupLastUpdate.epochSecond, group.groupLastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert group last update to Firebase Timestamp")
                return@launch
            }

            val firestoreGroup = FirestoreGroup(
                groupId = group.groupId,
                groupName = group.groupName,
                groupIcon = group.groupIcon,
                groupColour = group.groupColour,
                lastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            // The group ID is the document ID, so repeated writes of one group overwrite the same
            // document.
            groupsRef(currentUserId)
                .document(group.groupId)
                .set(firestoreGroup)
                .addOnSuccessListener(GroupWriteSuccessListener)
                .addOnFailureListener { e ->
                    Timber.e("Group failed to write to Firestore: $e")
                }
        }
    }

    // ========== CATEGORIES ==========

    fun writeCategoryToFirestore(category: Category, deleted: Boolean = false) {
        // Same shape as the group write. The mergedInto field is sent as it is.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing category to Firestore")

            val firebaseTimestamp = try {
                Timestamp(category.categoryLastUpdate.epochSecond, category.categoryLastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert category last update to Firebase Timestamp")
                return@launch
            }

            val firestoreCategory = FirestoreCategory(
                categoryId = category.categoryId,
                categoryName = category.categoryName,
                groupId = category.groupId,
                categoryIcon = category.categoryIcon,
                categoryColour = category.categoryColour,
                mergedInto = category.mergedInto,
                lastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            categoriesRef(currentUserId)
                .document(category.categoryId)
                .set(firestoreCategory)
                .addOnSuccessListener(CategoryWriteSuccessListener)
                .addOnFailureListener { e ->
                    Timber.e("Category failed to write to Firestore: $e")
                }
        }
    }

    // ========== PAYMENTS ==========

    fun writePaymentToFirestore(payment: Payment, deleted: Boolean = false) {
        // Deleted payment methods stay as documents with deleted set to true.
        // searchForDeletedPaymentMethods and checkIfPaymentExistsInFirestore query for these.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing payment method to Firestore")

            val firebaseTimestamp = try {
                Timestamp(payment.lastUpdate.epochSecond, payment.lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert payment method last update to Firebase Timestamp")
                return@launch
            }

            val firestorePayment = FirestorePayment(
                paymentId = payment.paymentId,
                paymentName = payment.paymentName,
                paymentCurrency = payment.paymentCurrency,
                conversionFeeRate = payment.conversionFeeRate,
                paymentHidden = payment.paymentHidden,
                lastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            paymentsRef(currentUserId)
                .document(payment.paymentId)
                .set(firestorePayment)
                .addOnSuccessListener(PaymentWriteSuccessListener)
                .addOnFailureListener { e ->
                    Timber.e("Payment method failed to write to Firestore: $e")
                }
        }
    }

    // ========== TRIPS ==========

    fun writeTripToFirestore(
        trip: Trip,
        deleted: Boolean = false,
        imageChanged: Boolean = true,
        sharedUsersForDeletedTrip: List<FirestoreSharedUserForTrip>? = null,
        countryBudgetsForDeletedTrip: List<FirestoreCountryBudget>? = null
    ) {
        // Builds the full trip document from the trip, its country budgets and shared users, then
        // writes it. TripWriteCallback receives whether an image upload is needed and performs it
        // after the write.
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing trip to Firestore")

            // For deleted trips, use the supplied lists when given; otherwise read them from Room.

            val firestoreCountryBudgets: List<FirestoreCountryBudget>
            // The supplied lists are used only for a deleted trip, and only when non-empty. An
            // empty or null list falls back to reading from Room.
            if (deleted && !countryBudgetsForDeletedTrip.isNullOrEmpty()) {
                firestoreCountryBudgets = countryBudgetsForDeletedTrip
            }
            else {
                firestoreCountryBudgets = countryBudgetDao.getCountryBudgetsForFirestoreTrip(trip.tripId)
            }

            val firestoreSharedUsers: List<FirestoreSharedUserForTrip>
            // Shared users of a deleted trip are rebuilt from the supplied list instead of being
            // read from Room.
            if (deleted && !sharedUsersForDeletedTrip.isNullOrEmpty()) {
                // Shared users of a deleted trip are rebuilt with a null linkedId; only userId
                // and initialName are kept from the supplied list.
                firestoreSharedUsers = sharedUsersForDeletedTrip.map { sharedUser ->
                    FirestoreSharedUserForTrip(
                        userId = sharedUser.userId,
                        initialName = sharedUser.initialName,
                        linkedId = null
                    )
                }
            }
            else {
                firestoreSharedUsers = sharedTripDetailsDao.getSharedUsersForFireStoreTrip(trip.tripId)
            }
            // Upload the image only when a new, non-placeholder image was set and the user has premium.
            val needsImageUpload = if (deleted) {
                // A deleted trip never starts an upload.
                false
            } else {
                // For example, a trip restored by restoreTrip has the image "placeholder1", which
                // fails the prefix check, so it is never uploaded from here.
                !trip.tripImage.isNullOrBlank()
                        && !trip.tripImage.toString().startsWith("placeholder")
                        && imageChanged
                        && subscriptionStatusDao.hasPremium()
            }

            val firebaseTimestamp = try {
                Timestamp(trip.lastUpdate.epochSecond, trip.lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert trip last update to Firebase Timestamp")
                return@launch
            }

            // uploadingImage is stored with the document while the upload itself happens later. A
            // deleted trip records the current user as owner.
            val firestoreTrip = FirestoreTrip(
                tripId = trip.tripId,
                tripName = trip.tripName,
                tripStart = trip.tripStart.toString(),
                tripEnd = trip.tripEnd?.toString(),
                storedTripImage = trip.firebaseTripImage,
                uploadingImage = needsImageUpload,
                homeCurrency = trip.homeCurrency,
                tripBudget = trip.tripBudget,
                countryBudgets = firestoreCountryBudgets,
                owner = if (deleted) currentUserId else trip.owner,
                sharedUsers = firestoreSharedUsers,
                lastUpdate = firebaseTimestamp,
                deleted = deleted,
            )

            tripsRef(currentUserId)
                .document(trip.tripId)
                .set(firestoreTrip)
                .addOnSuccessListener(TripWriteCallback(needsImageUpload, trip, this@FirebaseRepository, currentUserId))
                .addOnFailureListener { e ->
                    Timber.e("Trip failed to write to Firestore: $e")
                }
        }
    }

    /**
     * Builds and writes the full expense document. triggerIgnore is passed straight through to the
     * Firestore object. Nothing is written for an anonymous or signed-out user.
     */
    fun writeExpenseToFirestore(expense: Expense, deleted: Boolean = false, imageChanged: Boolean = true, triggerIgnore: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Writing expense to Firestore")
            userId()?.let { userId ->
                val firestorePurchaseLocation = if (expense.purchaseLocation != null) {
                    FirestorePurchaseLocation(expense.purchaseLocation.name, expense.purchaseLocation.latitude, expense.purchaseLocation.longitude, expense.purchaseLocation.address)
                }
                else
                {
                    null
                }
                // An empty or null result means the expense is not shared. Otherwise the first
                // entry's payerId says who paid.
                val sharedAmounts = sharedExpenseDetailsDao.getSharedAmountsForFirestoreExpense(expense.expenseId)

                // The image is only uploaded if it has changed and the user has premium
                val uploadImage = ((!deleted) && (imageChanged) && (expense.expenseImage != null) && (subscriptionStatusDao.hasPremium()))
                val lastUpdate = try {
                    Timestamp(expense.lastUpdate.epochSecond, expense.lastUpdate.nano)
                } catch (exception: Exception) {
                    Timber.e("Could not convert expense last update to Firebase Timestamp")
                    return@launch
                }

                // Set the payment method so that it is set to 'CASH' if it's from another user
                var paymentMethod = application.getString(R.string.payment_cash_code)
                // Three cases. If it is shared, someone else paid and a shared payment method is
                // set, that method is used. If it is not shared, or the current user paid, the
                // expense's own method is used. If someone else paid and no shared method is set,
                // the cash code stays.
                if ((!sharedAmounts.isNullOrEmpty()) && (sharedAmounts.first().payerId != userId) && (expense.sharedPaymentMethod != null)) {
                    paymentMethod = expense.sharedPaymentMethod
                } else if ((sharedAmounts.isNullOrEmpty()) || (sharedAmounts.first().payerId == userId)) {
                    paymentMethod = expense.paymentMethod
                }

                Timber.v("firebase expense image is: ${expense.firebaseExpenseImage}")
                // The arguments are positional, so their order must match the FirestoreExpense
                // constructor. purchaseDateTime goes out as its toString form, which
                // restoreExpense reads back with OffsetDateTime.parse.
                val firestoreExpense = FirestoreExpense(
                    expense.expenseId,
                    expense.purchaseDate,
                    expense.purchaseDateTime.toString(),
                    expense.budgetStart,
                    expense.budgetEnd,
                    expense.purchaseDescription,
                    expense.tripId,
                    expense.categoryId,
                    expense.purchaseCurrency,
                    expense.purchaseAmount,
                    expense.refund,
                    expense.purchaseNote,
                    expense.purchaseCountry,
                    firestorePurchaseLocation,
                    sharedAmounts,
                    paymentMethod,
                    expense.homeCurrency,
                    expense.expenseTotal,
                    expense.conversionFee,
                    expense.exchangeRate,
                    expense.firebaseExpenseImage,
                    uploadImage,
                    lastUpdate,
                    userId,
                    deleted,
                    triggerIgnore = triggerIgnore
                )

                // Finally, write the expense to Firestore
                expensesRef(userId).document(expense.expenseId).set(firestoreExpense).addOnSuccessListener {
                    // The handler receives uploadImage, so the image is uploaded only after the
                    // document write succeeds.
                    ExpenseWriteSuccessListener(
                        uploadImage,
                        expense,
                        this@FirebaseRepository,
                        userId
                    ).invoke(it)
                }.addOnFailureListener { exception ->
                    Timber.e("Expense failed to write to Firestore: $exception")
                }
            }
        }
    }

    /**
     * Writes the shared user document. The photo is uploaded afterwards only when it is not
     * deleted, a photo exists, it changed, and the user has premium.
     */
    fun writeSharedUserToFirestore(sharedUser: SharedUser, deleted: Boolean = false, imageChanged: Boolean = true) {
        CoroutineScope(Dispatchers.IO).launch {
            userId()?.let { userId ->
                Timber.v("Writing shared user to Firestore")
                val uploadPhoto = ((!deleted) && (sharedUser.photo != null) && (imageChanged) && (subscriptionStatusDao.hasPremium()))
                val firestoreSharedUser = FirestoreSharedUser(
                    sharedUser.userId,
                    sharedUser.name,
                    sharedUser.mergedInto,
                    sharedUser.firebasePhoto,
                    uploadPhoto,
                    try {
                        // return@launch inside this argument leaves the coroutine before any
                        // document is built.
                        Timestamp(sharedUser.lastUpdate.epochSecond, sharedUser.lastUpdate.nano)
                    } catch (exception: Exception) {
                        Timber.e("Could not convert shared user last update to Firebase Timestamp")
                        return@launch
                    },
                    deleted
                )

                // Write shared user to Firestore
                sharedUsersRef(userId).document(sharedUser.userId).set(firestoreSharedUser)
                    .addOnSuccessListener { SharedUserWriteSuccessListener(sharedUser, uploadPhoto, this@FirebaseRepository, userId).invoke(it) }
                    .addOnFailureListener { exception ->
                        Timber.e("Shared user failed to write to Firestore: $exception")
                    }
            }
        }
    }

    /**
     * settlementDate is sent as its toString form, which restoreDebtSettlement parses back into an
     * OffsetDateTime.
     */
    fun writeDebtSettlementToFirestore(debtSettlement: DebtSettlement, deleted: Boolean = false, triggerIgnore: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Writing debt settlement to Firestore")
            userId()?.let { userId ->
                val firestoreDebtSettlement = FirestoreDebtSettlement(
                    debtSettlement.debtSettlementId,
                    debtSettlement.tripId,
                    debtSettlement.settlementDate.toString(),
                    debtSettlement.settlementAmount,
                    debtSettlement.settlementCurrency,
                    debtSettlement.homeCurrency,
                    debtSettlement.exchangeRate,
                    debtSettlement.homeCurrencyAmount,
                    debtSettlement.settlementPaidBy,
                    debtSettlement.settlementPaidTo,
                    try {
                        Timestamp(debtSettlement.lastUpdate.epochSecond, debtSettlement.lastUpdate.nano)
                    } catch (exception: Exception) {
                        Timber.e("Could not convert debt settlement last update to Firebase Timestamp")
                        return@launch
                    },
                    deleted,
                    triggerIgnore = triggerIgnore
                )

                // Write debt settlement to Firestore
                debtSettlementsRef(userId).document(debtSettlement.debtSettlementId).set(firestoreDebtSettlement)
                    .addOnSuccessListener(DebtSettlementWriteSuccessListener)
                    .addOnFailureListener { exception ->
                        Timber.e("Debt settlement failed to write to Firestore: $exception")
                    }
            }
        }
    }

    /**
     * arrayUnion adds the token only if it is not already there, so repeated calls leave one copy.
     * Merge keeps the user document's other fields and creates the document if needed.
     */
    fun writeDeviceRegistrationTokenToFirestore(token: String) {
        CoroutineScope(Dispatchers.IO).launch {
            userId()?.let { userId ->
                Timber.v("Writing registration token to server")
                val firestoreUpdate: MutableMap<String, Any> = HashMap()
                firestoreUpdate["deviceRegistrationTokens"] = FieldValue.arrayUnion(token)
                firestoreUpdate["lastUpdate"] = Timestamp.now()
                userDocRef(userId).set(firestoreUpdate, SetOptions.merge())
            }
        }
    }

    /**
     * Copies the photo at uri into a JPEG with a random name, points the current user row at it,
     * queues the upload through updateUserPhoto, and copies the path to the shared user, if there
     * is one. Any exception stops the remaining steps and is only logged, and the steps already
     * done stay in place.
     */
    internal suspend fun downloadProfilePhoto(newCurrentUser: CurrentUser, sharedUser: SharedUser?, uri: Uri) {
        withContext(Dispatchers.IO) {
            try {
                // Load the photo into a bitmap
                val bitmap: Bitmap = getBitmap(application, uri)

                // Save the photo to local storage and get the file path
                val imageName = UUID.randomUUID().toString() + ".jpg"
                // The file name is a random UUID, so the existence check only matters if a name
                // happens to be reused.
                val imageFile = File(imageDirectory, imageName)
                if (imageFile.exists()) {
                    imageFile.delete()
                }
                // writeImage returns the stored path, and that string becomes the photo value for
                // both the user row and the shared user.
                val imagePath = writeImage(imageFile, bitmap, IMAGE_TYPE_PROFILE_PHOTO)
                // The same instant goes into the Room row and the upload request, so both copies
                // carry the same update time.
                val lastUpdated = Instant.now()

                // Update the current user photo
                livePreferenceDao.update(
                    CurrentUser(
                        newCurrentUser.currentUserId,
                        newCurrentUser.displayName,
                        imagePath,
                        newCurrentUser.isAnonymous,
                        lastUpdated
                    )
                )

                // Update the user photo
                updateUserPhoto(localUriString = imagePath, lastUpdate = lastUpdated)

                // Update the shared user (only if there is one)
                if (sharedUser != null) {
                    // The SharedUser passed in is changed in place before it is saved and written
                    // to Firestore.
                    sharedUser.photo = imagePath
                    sharedUserDao.update(sharedUser)
                    writeSharedUserToFirestore(sharedUser)
                } else {
                    Timber.v("No shared user to update with the profile photo")
                }
            } catch (exception: Exception) {
                Timber.e("Could not download user profile image: $exception")
            }
        }
    }

    internal suspend fun downloadTripImage(
        savedImageToDownload: ImageToDownload? = null,
        oldImage: String? = null,
        trip: Trip,
        firestoreTripImage: String?,
        userId: String
    ) {
        // With a null Firestore image name, the block returns before any download starts.
        withContext(Dispatchers.IO) {
            // A previously saved pending download is passed on, so its row is updated rather than
            // inserted again. Without a Firestore image name there is nothing to download.
            DownloadTripImage(
                oldImage = oldImage,
                firestoreTripImage = firestoreTripImage ?: return@withContext,
                trip = trip,
                userId = userId,
                repository = this@FirebaseRepository,
                savedImageToDownload = savedImageToDownload
            ).invoke(this)
        }
    }

    internal suspend fun downloadSharedUserImage(
        savedImageToDownload: ImageToDownload? = null,
        oldImage: String? = null,
        sharedUser: SharedUser,
        firestoreSharedUserImage: String?,
        userId: String
    ): Unit = withContext(Dispatchers.IO) downloadSharedUserImage@{
        // With a null Firestore image name, the labelled return ends the call before the download
        // work starts.
        downloadSharedUserImageWork(
            savedImageToDownload,
            firestoreSharedUserImage ?: return@downloadSharedUserImage,
            sharedUser,
            userId,
            oldImage
        )
    }

    fun resetDownloadedImageVariable() {
        downloadedExpenseImage.value = null
    }

    fun resetExpenseImageDownloadError() {
        downloadExpenseImageError.value = false
    }

    fun downloadExpenseImage(
        storedFirestoreImage: String,
        expenseId: String
    ) {
        // Starts the download and returns at once. The outcome is reported through the two expense
        // image LiveData fields.
        CoroutineScope(Dispatchers.IO).launch {
            downloadExpenseImageWork(
                storedFirestoreImage,
                expenseId
            )
        }
    }

    /**
     * Converts lastUpdate first. With a non-blank local path it queues an upload row and uploads
     * the file. With a null or blank path it clears profilePhoto in the user document instead.
     * Nothing happens for an anonymous or signed-out user.
     */
    fun updateUserPhoto(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        lastUpdate: Instant
    ) {
        CoroutineScope(Dispatchers.IO).launch updateUserPhoto@{
            val userId = userId() ?: return@updateUserPhoto

            val firestoreTimestamp = try {
                Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert user last update to Firebase Timestamp")
                return@updateUserPhoto
            }

            if (!localUriString.isNullOrBlank()) {
                Timber.v("Updating user's profile photo on Firestore")

                // The file name serves as the local file name and the storage object name. For
                // example, a path ending in "images/abc.jpg" gives "abc.jpg".
                val firestoreImageName = Uri.parse(localUriString).lastPathSegment

                if (firestoreImageName != null) {
                    Timber.v("Uploading new user image to Firebase")
                    // The attempt time is set to now, so the retry loop waits ten minutes before
                    // trying this row again.
                    val timestamp = Instant.now()
                    // Positional arguments: name, type, source ID (the user's own ID), local path,
                    // user ID, lastUpdate and attempt time.
                    val uploadImage = ImageToUpload(
                        firestoreImageName,
                        IMAGE_TYPE_PROFILE_PHOTO,
                        userId,
                        localUriString,
                        userId,
                        lastUpdate,
                        timestamp
                    )
                    // The first attempt inserts the row. A retry passes the saved row and updates
                    // it, so no duplicate is queued.
                    if (savedImageToUpload == null)
                        imageToUploadDao.insert(uploadImage)
                    else
                        imageToUploadDao.update(uploadImage)

                    val file = File(imageDirectory, firestoreImageName)
                    // The content URI is built for the file with that name inside imageDirectory,
                    // not from localUriString itself.
                    val photoUri = FileProvider.getUriForFile(
                        application, "app.meldazo.wanderlust.fileprovider", file
                    )
                    val storageRef = userProfilePhotoRef(userId)
                        .child(firestoreImageName)
                    storageRef.putFile(photoUri).addOnSuccessListener {
                        // On success the handler receives the queued row, the image name and the
                        // timestamp. A failure only logs, so the row stays queued for a retry.
                        ImageUploadSuccessHandler(
                            this@FirebaseRepository,
                            uploadImage,
                            firestoreImageName,
                            firestoreTimestamp,
                            userId,
                            storageRef
                        ).invoke(it)
                    }.addOnFailureListener {
                        Timber.v("User image file upload failed: $it")
                    }
                } else {
                    Timber.e("Image upload error: FirestoreImageName is null.")
                }
            } else {
                Timber.v("User image is null. Updating Firestore.")

                // The map allows null values, and set with merge writes profilePhoto as an
                // explicit null while keeping the other fields.
                val photoData = HashMap<String, Any?>()
                photoData["profilePhoto"] = null
                photoData["lastUpdate"] = firestoreTimestamp

                userDocRef(userId).set(photoData, SetOptions.merge())
                    .addOnSuccessListener {
                        UserPhotoUpdatedListener(it)
                    }
                    .addOnFailureListener {
                        Timber.e("Failed to update user image details on Firestore: $it")
                    }
            }
        }
    }

    internal suspend fun uploadTripImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        tripId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadTripImage@{
        // A null local path ends the call before any upload work starts.
        uploadTripImageCoroutine(
            lastUpdate,
            tripId,
            localUriString ?: return@uploadTripImage,
            userId,
            savedImageToUpload
        )
    }

    internal suspend fun uploadExpenseImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        expenseId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadExpenseImage@{
        // A null local path ends the call before any upload work starts.
        UploadExpenseImageCoroutine(
            lastUpdate,
            this@FirebaseRepository,
            expenseId,
            localUriString ?: return@uploadExpenseImage,
            userId,
            savedImageToUpload
        ).run()
    }

    internal suspend fun uploadSharedUserImage(
        savedImageToUpload: ImageToUpload? = null,
        localUriString: String?,
        userId: String,
        sharedUserId: String,
        lastUpdate: Instant
    ): Unit = withContext(Dispatchers.IO) uploadImage@{
        // Same guard as the other uploads: without a local path nothing is uploaded.
        UploadSharedUserImageCoroutine(
            lastUpdate,
            this@FirebaseRepository,
            sharedUserId,
            localUriString ?: return@uploadImage,
            userId,
            savedImageToUpload
        ).run()
    }

    /**
     * Records the image, then, if total usage has reached the cap, deletes the least-accessed
     * images until enough space is freed. With a cap of 1000 and usage of 1100, the 100 KB excess
     * is freed by removing a 60 KB image (40 left), then a 50 KB image (-10 left), and the loop
     * stops, having freed 110 KB.
     */
    internal suspend fun insertCachedImage(
        imageUri: String,
        file: File
    ) = withContext(Dispatchers.IO) {
        Timber.v("Inserting cached image record")

        val imageSize = file.size()
        val downloadDate = Instant.now()
        val cachedImage = CachedImage(imageUri, imageSize, downloadDate)
        cachedImageDao.insert(cachedImage)

        // The preference is in KB, as are the recorded image sizes (File.size()).
        val imageCacheSizePref =
            livePreferenceDao.getImageCacheSizePref()?.imageCacheSizePref ?: 1000
        val cacheSize = imageCacheSizePref
        val cacheUsage = cachedImageDao.getImageCacheSize()
        // Eviction runs only once usage reaches the cap. With the default of 1000 KB a usage of
        // 1,100 KB leaves 100 KB to free.
        if (cacheUsage >= cacheSize) {
            var cacheSizeToDelete = cacheUsage - cacheSize
            // At most ten images are removed per call, so a very large excess can leave the cache
            // over the cap until later inserts.
            val topOldestCachedImages = cachedImageDao.get10LeastAccessedImages()
            for (oldImage in topOldestCachedImages) {
                // The check comes before each removal, so the loop stops as soon as the excess is
                // covered.
                if (cacheSizeToDelete <= 0) break
                cacheSizeToDelete -= oldImage.imageSize
                deleteImage(oldImage.imageUri)
                cachedImageDao.delete(oldImage)
            }
        }

        return@withContext
    }

    /**
     * Each value is changed only when it is not already null, which avoids notifying observers for
     * nothing. setValue means main thread only.
     */
    fun clearRecoveredData() {
        if (recoveredTrips.value != null) recoveredTrips.value = null
        if (recoveredExpenses.value != null) recoveredExpenses.value = null
        if (recoveredDebtSettlements.value != null) recoveredDebtSettlements.value = null
        if (recoveredPaymentMethods.value != null) recoveredPaymentMethods.value = null
        if (recoveredDataError.value != null) recoveredDataError.value = null
    }

    /**
     * Same rule as clearRecoveredData, applied to the restore results.
     */
    fun clearRestoredData() {
        if (restoreTripError.value != null) restoreTripError.value = null
        if (restoreExpenseError.value != null) restoreExpenseError.value = null
        if (restoreDebtSettlementError.value != null) restoreDebtSettlementError.value = null
        if (restorePaymentMethodError.value != null) restorePaymentMethodError.value = null
        if (tripRestored.value != null) tripRestored.value = null
        if (expenseRestored.value != null) expenseRestored.value = null
        if (debtSettlementRestored.value != null) debtSettlementRestored.value = null
        if (paymentMethodRestored.value != null) paymentMethodRestored.value = null
    }

    /**
     * Searches the server for trips with deleted true and firestoreUpdate within the last 30 days,
     * in update order. Results go to DeletedTripsSnapshotHandler, and errors are reported on IO.
     * Without a signed-in user, recoveredDataError is posted instead.
     */
    fun searchForDeletedTrips() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted trips")

            val userId = userId()

            if (userId != null) {
                // Subtracting Period.ofDays(30) from an Instant removes exactly 30 × 86,400
                // seconds, with no calendar adjustment.
                val minDeletedDateInstant = Instant.now().minus(Period.ofDays(30))
                val minDeletedDate = Timestamp(
                    minDeletedDateInstant.epochSecond,
                    minDeletedDateInstant.nano
                )

                // An empty list that the handler fills with the trips it accepts.
                val foundTrips = mutableListOf<FirestoreTrip>()
                tripsRef(userId)
                    .whereEqualTo("deleted", true)
                    .whereGreaterThan("firestoreUpdate", minDeletedDate)
                    .orderBy("firestoreUpdate")
                    .get(Source.SERVER)
                    .addOnSuccessListener {
                        DeletedTripsSnapshotHandler(
                            foundTrips,
                            this@FirebaseRepository
                        ).invoke(it)
                    }
                    .addOnFailureListener {
                        // The failure callback runs on the main thread, so the report moves to IO.
                        CoroutineScope(Dispatchers.IO).launch {
                            DeletedTripsErrorReport(
                                it,
                                this@FirebaseRepository,
                            ).report()
                        }
                    }
            } else {
                Timber.e("Error retrieving deleted trips: user is not signed in")
                recoveredDataError.postValue(true)
            }
        }
    }


    /**
     * Searches Firestore for expenses marked as deleted within the last 30 days.
     */
    fun searchForDeletedExpenses() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted expenses")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted expenses: user is not signed in")
                recoveredDataError.postValue(true)
                return@launch
            }

            // The same 30-day cutoff as the trip search.
            val cutoff = Instant.now().minus(Period.ofDays(30))

            val expenseList = mutableListOf<DeletedExpense>()

            // Expenses with listenerIgnore true are left out, so only user-visible deletions are
            // offered for recovery.
            expensesRef(userId)
                .whereEqualTo("deleted", true)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    DeletedExpensesSnapshotCallback(this@FirebaseRepository, expenseList).invoke(it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handleExpensesSearchError(e, this@FirebaseRepository)
                    }
                }
        }
    }

    /**
     * Searches Firestore for debt settlements marked as deleted within the last 30 days.
     */
    fun searchForDeletedDebtSettlements() {
        // Same structure as the expense search. The callback also receives the user ID.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted debt settlements")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted debt settlements: user is not signed in")
                recoveredDataError.postValue(true)
                return@launch
            }

            val cutoff = Instant.now().minus(Period.ofDays(30))

            val debtSettlementList = mutableListOf<DeletedDebtSettlement>()

            debtSettlementsRef(userId)
                .whereEqualTo("deleted", true)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    DeletedDebtSettlementsSnapshotCallback(this@FirebaseRepository, debtSettlementList, userId).invoke(it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handleDebtSettlementsSearchError(e, this@FirebaseRepository)
                    }
                }
        }
    }

    /**
     * Searches Firestore for payment methods marked as deleted within the last 30 days.
     */
    fun searchForDeletedPaymentMethods() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted payment methods")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted payment methods: user is not signed in")
                recoveredDataError.postValue(true)
                return@launch
            }

            val cutoff = Instant.now().minus(Period.ofDays(30))

            val paymentMethodList = mutableListOf<FirestorePayment>()

            // Payment methods have no listenerIgnore filter, unlike expenses and debt settlements.
            paymentsRef(userId)
                .whereEqualTo("deleted", true)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    DeletedPaymentMethodsSnapshotCallback(paymentMethodList, this@FirebaseRepository).invoke(it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        handlePaymentMethodsSearchError(e, this@FirebaseRepository)
                    }
                }
        }
    }

    /**
     * Restores a deleted trip: inserts it into Room, analyses its country budgets and shared trip
     * details, then writes the trip back to Firestore. If the Firestore write fails, the trip is
     * removed from Room again.
     */
    fun restoreTrip(firestoreTrip: FirestoreTrip) {

        // Runs on IO. It checks fields, parses dates, may start an image download, inserts the
        // trip and rebuilds its child data, then writes the trip back. A failed write removes what
        // was inserted.
        CoroutineScope(Dispatchers.IO).launch {

            Timber.v("Restoring deleted trip")

            val userId = userId()

            // Any missing required field ends the restore with an error before Room is touched.
            if (userId == null || firestoreTrip.tripId == null || firestoreTrip.tripName == null ||
                firestoreTrip.tripStart == null || firestoreTrip.homeCurrency == null ||
                firestoreTrip.owner == null || firestoreTrip.lastUpdate == null || firestoreTrip.firestoreUpdate == null
            ) {
                Timber.e("Firestore trip missing required fields to update Room")
                restoreTripError.postValue(true)
                return@launch
            }

            // One instant is used for the Room row, the country budget and shared detail analysis,
            // and the Firestore lastUpdate, so all copies agree.
            val tripLastUpdateInstant = Instant.now()

            /** Parse the trip start and end date strings **/
            val tripStart = try {
                LocalDate.parse(firestoreTrip.tripStart)
            } catch (e: DateTimeParseException) {
                Timber.e("Could not parse trip start date string")
                restoreTripError.postValue(true)
                return@launch
            }

            // The end date is optional. A string that fails to parse leaves it null and the
            // restore continues, unlike the start date.
            var tripEnd: LocalDate? = null
            if (firestoreTrip.tripEnd != null) {
                try {
                    tripEnd = LocalDate.parse(firestoreTrip.tripEnd)
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse trip end date. Adding trip anyway")
                }
            }

            /** Download the stored trip image into a local [File], if there is one */
            val image: String? =

                if (firestoreTrip.storedTripImage == null) {
                    null
                } else {

                    // Only download the image for paying users
                    if (subscriptionStatusDao.hasPremium()) {
                        // Define a reference to the Firebase Cloud Storage image
                        val imageReference =
                            tripImagesRef(userId).child(firestoreTrip.storedTripImage)
                        // The local file takes the same name as the stored object, so the file and
                        // its storage reference can be matched by name.
                        val localFile = File(imageDirectory, firestoreTrip.storedTripImage)

                        // The download is asynchronous. The trip below is inserted with the fixed
                        // string value before the file exists, and RestoreTripImageDownloaded receives
                        // the local file once it arrives. Users without premium get the same value
                        // but no download.
                        imageReference.getFile(localFile)
                            .addOnSuccessListener(
                                RestoreTripImageDownloaded(
                                    firestoreTrip,
                                    tripStart,
                                    tripEnd,
                                    localFile,
                                    tripLastUpdateInstant,
                                    this@FirebaseRepository
                                )
                            ).addOnFailureListener { e ->
                                Timber.v("Trip image file download failed: $e")
                            }
                    }

                    "placeholder1"
                }

            /** Insert the trip into Room */

            val trip = Trip(
                firestoreTrip.tripId,
                firestoreTrip.tripName,
                tripStart,
                tripEnd,
                image,
                firestoreTrip.storedTripImage,
                firestoreTrip.homeCurrency,
                firestoreTrip.tripBudget,
                firestoreTrip.owner,
                tripLastUpdateInstant
            )

            Timber.v("Inserting trip with Firestore data")
            // The trip is inserted before the Firestore write. The failure listener further down
            // reverses this insert.
            tripDao.insert(trip)

            // If no active trip, make this the current trip
            if (roomRepository.currentTripId.value?.tripId == null) {
                // Only fills in a missing current trip, and never replaces one the user already
                // has.
                roomRepository.insertCurrentTrip(trip.tripId)
            }

            // Now analyse the country budgets and shared trip details for the trip
            analyseCountryBudgets(firestoreTrip, tripLastUpdateInstant)
            // Both analyses run after the trip is in Room and use the restore instant as the
            // trip's update time.
            analyseSharedTripDetails(firestoreTrip, tripLastUpdateInstant)

            /** Now the trip is inserted into Room, upload the restored trip to Firestore */

            val firestoreTripUpdated: Timestamp = try {
                Timestamp(tripLastUpdateInstant.epochSecond, tripLastUpdateInstant.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert trip last update to Firebase Timestamp")
                return@launch
            }

            // No deleted argument is passed, so the constructor's default applies. The new
            // lastUpdate is the restore instant.
            val restoredTrip = FirestoreTrip(
                firestoreTrip.tripId,
                firestoreTrip.tripName,
                firestoreTrip.tripStart,
                firestoreTrip.tripEnd,
                firestoreTrip.storedTripImage,
                homeCurrency = firestoreTrip.homeCurrency,
                tripBudget = firestoreTrip.tripBudget,
                countryBudgets = firestoreTrip.countryBudgets,
                owner = firestoreTrip.owner,
                sharedUsers = firestoreTrip.sharedUsers,
                lastUpdate = firestoreTripUpdated
            )

            tripsRef(userId)
                .document(firestoreTrip.tripId)
                .set(restoredTrip)
                .addOnSuccessListener(RestoreTripWritten(this@FirebaseRepository, firestoreTrip))
                .addOnFailureListener { e ->
                    Timber.e("Trip failed to write to Firestore: $e")
                    restoreTripError.postValue(true)

                    // Failure listeners run on the main thread, so the Room rollback moves to IO.
                    CoroutineScope(Dispatchers.IO).launch {
                        // Delete the local trip image
                        deleteImage(tripDao.getImageUri(firestoreTrip.tripId))

                        // Delete the trip from Room
                        Timber.v("Deleting trip and child expenses, country budgets and shared trip details")
                        // Removing the trip row also removes its child rows, as the log line above
                        // says.
                        tripDao.deleteTripById(firestoreTrip.tripId)

                        // If this was the current trip, reassign a new current trip
                        if (roomRepository.currentTripId.value?.tripId == firestoreTrip.tripId) {
                            // When the rolled-back trip was current, the next trip takes its
                            // place, or the current trip is cleared if there is none.
                            val nextTrip = tripDao.getNextTrip()
                            if (nextTrip != null) {
                                roomRepository.insertCurrentTrip(nextTrip.tripId)
                            } else {
                                roomRepository.deleteCurrentTrip()
                            }
                        }
                    }
                }
        }
    }

    /**
     * Runs on IO. It checks fields, converts to the trip's home currency when needed, creates
     * placeholder categories and payment methods if they are missing, then inserts the expense and
     * writes it back to Firestore.
     */
    fun restoreExpense(firestoreExpense: FirestoreExpense) {
        CoroutineScope(Dispatchers.IO).launch {

            Timber.v("Restoring deleted expense")

            val uid = userId()

            // If required database fields are missing, terminate expense recovery
            if (uid == null || firestoreExpense.expenseId == null || firestoreExpense.purchaseDate == null
                || firestoreExpense.purchaseDateTime == null || firestoreExpense.tripId == null
                || firestoreExpense.categoryId == null || firestoreExpense.purchaseCurrency == null
                || firestoreExpense.purchaseAmount == null || firestoreExpense.purchaseCountry == null
                || firestoreExpense.paymentMethod == null || firestoreExpense.homeCurrency == null
                || firestoreExpense.expenseTotal == null || firestoreExpense.exchangeRate == null
                || firestoreExpense.lastUpdate == null || firestoreExpense.firestoreUpdate == null
            ) {

                Timber.e("Firestore expense missing required fields to update Room")
                restoreExpenseError.postValue(true)
                return@launch
            }

            // The restore instant becomes the expense's lastUpdate and is passed to the shared
            // detail analysis.
            val expenseLastUpdate = Instant.now()

            val purchaseDateTime = try {
                OffsetDateTime.parse(firestoreExpense.purchaseDateTime)
            } catch (e: DateTimeParseException) {
                Timber.e("Could not parse expense purchase datetime string. Skipping expense.")
                restoreExpenseError.postValue(true)
                return@launch
            }

            // A location is kept only when both coordinates are present. A name or address without
            // coordinates is dropped.
            val purchaseLocation  = if (firestoreExpense.purchaseLocation?.latitude != null
                && firestoreExpense.purchaseLocation!!.longitude != null) {

                PurchaseLocation(
                    name = firestoreExpense.purchaseLocation!!.name,
                    latitude = firestoreExpense.purchaseLocation!!.latitude!!,
                    longitude = firestoreExpense.purchaseLocation!!.longitude!!,
                    address = firestoreExpense.purchaseLocation!!.address
                )

            } else null


            // Set expense payment to shared ID if it is a shared expense
            val sharedPayment = application.getString(R.string.payment_shared_code)
            val sharedAmounts = firestoreExpense.sharedAmounts
            // Example: a shared expense paid by another user with a method that does not exist
            // locally is stored under the shared code. A method that does exist locally is kept as
            // it is.
            val paymentId =
                if (!sharedAmounts.isNullOrEmpty() && sharedAmounts[0].payerId != uid &&
                    !paymentDao.doesPaymentMethodExist(firestoreExpense.paymentMethod!!)
                ) sharedPayment
                else firestoreExpense.paymentMethod

            // When the shared code replaced the original method, the original is kept as
            // sharedPaymentMethod. Otherwise this is null.
            val paymentMethodFirestore = if (paymentId == sharedPayment &&
                firestoreExpense.paymentMethod != sharedPayment) {

                firestoreExpense.paymentMethod
            } else null

            // Add default category if category was not found in database
            if (!categoryDao.doesCategoryExist(firestoreExpense.categoryId!!)) {

                // Get placeholder unknown category group, or create if it doesn't exist
                val unknownCategoryGroup = groupDao.getFirstGroup() ?:
                Group(
                    groupId = UUID.randomUUID().toString(),
                    groupName = application.getString(R.string.unknown_group),
                    groupIcon = "cat_ic_unknown",
                    groupColour = "#9E9E9E",
                    groupLastUpdate = Instant.now()
                ).apply {
                    // A new group is created and inserted only when Room has no group at all.
                    // Otherwise the first group is reused.
                    groupDao.insert(this)
                }.groupId

                // Create name for unknown category
                val numUnknownCategories = categoryDao.getNumUnknownCategories(application
                    .getString(R.string.unknown_category_start) + "%")
                // Counts names that start with the unknown-category prefix, in Room and in the
                // temp table.
                val numUnknownCategoriesTemp = tempCategoryDao.getNumUnknownCategories(application
                    .getString(R.string.unknown_category_start) + "%")

                // With two such names in Room and one in the temp table, the total is 3, and the
                // numbered form uses the Room count plus one, which is 3. With none anywhere, the
                // plain unknown name is used.
                val unknownCategoryName = if (numUnknownCategories + numUnknownCategoriesTemp > 0)
                    application.getString(R.string.unknown_category_multiple,
                        numUnknownCategories + 1)
                else application.getString(R.string.unknown_category)

                // Create placeholder unknown category
                Category(
                    categoryId = firestoreExpense.categoryId,
                    categoryName = unknownCategoryName,
                    groupId = unknownCategoryGroup,
                    categoryIcon = "cat_ic_unknown",
                    categoryColour = "#9E9E9E",
                    categoryLastUpdate = Instant.now()
                ).apply { categoryDao.insert(this) }
            }

            // Add default payment if payment method was not found in database
            if (!paymentDao.doesPaymentMethodExist(paymentId)) {

                // Create placeholder unknown payment method
                Payment(
                    paymentId = firestoreExpense.paymentMethod!!,
                    paymentName = application.getString(R.string.unknown_payment),
                    paymentCurrency = firestoreExpense.homeCurrency!!,
                    null,
                    false,
                    lastUpdate = Instant.now()
                ).apply { paymentDao.insert(this) }
            }

            var conversionFee = firestoreExpense.conversionFee
            var exchangeRate = firestoreExpense.exchangeRate
            var expenseTotal = firestoreExpense.expenseTotal
            // The trip must already be in Room for any conversion to happen. With no trip, the
            // stored amounts are kept.
            val tripHomeCurrency = tripDao.getTrip(firestoreExpense.tripId!!)?.homeCurrency
            var homeCurrency = firestoreExpense.homeCurrency

            // Amounts are recalculated only when the trip's home currency differs from the one
            // stored on the expense.
            if (tripHomeCurrency != null && tripHomeCurrency != firestoreExpense.homeCurrency) {

                val tripCurrencyObj = currencyDao.getCurrencyByCode(tripHomeCurrency)
                val purchaseCurrencyObj = currencyDao.getCurrencyByCode(firestoreExpense.purchaseCurrency!!)

                // If either currency code is unknown in Room, the stored rate, fee and total are
                // kept.
                if (purchaseCurrencyObj != null && tripCurrencyObj != null) {

                    homeCurrency = tripCurrencyObj.currency

                    // Get exchange rate to trip home currency
                    exchangeRate = when {

                        // The rate is worked out in the same three cases that
                        // updateHomeCurrencyForTrip uses for expenses.
                        purchaseCurrencyObj.currency == tripCurrencyObj.currency -> 1.0

                        purchaseCurrencyObj.baseCurrency == tripCurrencyObj.currency ->
                            purchaseCurrencyObj.exchangeRate
                        else -> {
                            // Get exchange rate as if they were both base currency
                            val purchaseCurrencyBaseER = purchaseCurrencyObj.exchangeRate
                            // Both rates are against the same base. A purchase rate of 4000 and a
                            // trip rate of 3.67 give 4000 / 3.67 ≈ 1089.9, so 10899 in the
                            // purchase currency becomes about 10.0 in the trip currency.
                            val tripCurrencyBaseER = tripCurrencyObj.exchangeRate

                            // Get exchange rate from these two exchange rates
                            purchaseCurrencyBaseER / tripCurrencyBaseER
                        }
                    }

                    // Apply current fee ratio to converted total
                    val feeRatio = if (firestoreExpense.conversionFee != null
                        && purchaseCurrencyObj.currency != tripCurrencyObj.currency) {
                        // For example, a total of 103 with a fee of 3 gives a ratio of 3 / 100 =
                        // 0.03.
                        val preFeeTotal = firestoreExpense.expenseTotal!! - firestoreExpense.conversionFee!!
                        firestoreExpense.conversionFee!! / preFeeTotal
                    } else null

                    // Perform conversions and also calculate conversion fee
                    val amount = firestoreExpense.purchaseAmount!! / exchangeRate
                    // With a fee ratio of 0.03 and an amount of 10.0, the fee is 0.30 and the
                    // total 10.30, each rounded to the trip currency's decimals.
                    conversionFee = feeRatio?.times(amount)?.roundToCurrencyDecimals(tripCurrencyObj.currency)
                    expenseTotal = conversionFee?.let {
                        amount.roundToCurrencyDecimals(tripCurrencyObj.currency) + it
                    } ?: run { amount.roundToCurrencyDecimals(tripCurrencyObj.currency) }
                }
            }

            // No local image path is set. Only the stored Firestore image name is carried over.
            val expense = Expense(
                expenseId = firestoreExpense.expenseId!!,
                purchaseDate = firestoreExpense.purchaseDate!!,
                purchaseDateTime = purchaseDateTime,
                budgetStart = firestoreExpense.budgetStart,
                budgetEnd = firestoreExpense.budgetEnd,
                purchaseDescription = firestoreExpense.purchaseDescription,
                tripId = firestoreExpense.tripId!!,
                categoryId = firestoreExpense.categoryId!!,
                purchaseCurrency = firestoreExpense.purchaseCurrency!!,
                purchaseAmount = firestoreExpense.purchaseAmount!!,
                refund = firestoreExpense.refund,
                purchaseNote = firestoreExpense.purchaseNote,
                purchaseCountry = firestoreExpense.purchaseCountry!!,
                purchaseLocation = purchaseLocation,
                paymentMethod = paymentId!!,
                sharedPaymentMethod = paymentMethodFirestore,
                homeCurrency = homeCurrency!!,
                expenseTotal = expenseTotal!!,
                conversionFee = conversionFee,
                exchangeRate = exchangeRate!!,
                null,
                firebaseExpenseImage = firestoreExpense.storedExpenseImage,
                lastUpdate = expenseLastUpdate
            )

            Timber.v("Inserting expense with Firestore data")

            try {
                // The insert comes first, so the shared details analysed next can refer to a
                // stored expense.
                expenseDao.insert(expense)
                analyseSharedExpenseDetails(firestoreExpense, expenseLastUpdate, expenseTotal)

                // Remove deleted expense from recovered expense list
                try {
                    // The restored expense is filtered out of a fresh copy of the recovered list,
                    // which is then posted.
                    val updatedRecoveredExpenses = mutableListOf<DeletedExpense>()
                    recoveredExpenses.value?.forEach {
                        if (it.firestoreExpense.expenseId != firestoreExpense.expenseId) updatedRecoveredExpenses.add(it)
                    }
                    recoveredExpenses.postValue(updatedRecoveredExpenses)

                    // expenseImage is null here, so writeExpenseToFirestore works out that no
                    // upload is needed.
                    writeExpenseToFirestore(expense)
                    expenseRestored.postValue(true)
                }
                catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught. Could not insert expense.")
                    restoreExpenseError.postValue(true)
                }
            }
            catch (e: SQLiteConstraintException) {
                Timber.e("Foreign key constraint error caught. Could not insert expense.")
                restoreExpenseError.postValue(true)
            }
        }
    }

    /**
     * Starts the insert on IO and returns without waiting.
     */
    fun insertDebtSettlement(debtSettlement: DebtSettlement) {
        CoroutineScope(Dispatchers.IO).launch { debtSettlementDao.insert(debtSettlement) }
    }

    /**
     * Starts the insert on IO and returns without waiting.
     */
    fun insertPayment(payment: Payment) {
        CoroutineScope(Dispatchers.IO).launch { paymentDao.insert(payment) }
    }


    /**
     * Inserts the payment locally only if Firestore has no deleted document matching every listed
     * field, so an exact deleted copy blocks the insert. The query runs in the background, and
     * without a signed-in user nothing happens.
     */
    fun checkIfPaymentExistsInFirestore(payment: Payment) {
        var paymentIsDeleted = false
        CoroutineScope(Dispatchers.IO).launch {
            // Get the deleted payments from Firestore
            val deletedPayments =
                paymentsRef(userId() ?: return@launch).whereEqualTo("paymentId", payment.paymentId)
                    .whereEqualTo("paymentName", payment.paymentName)
                    .whereEqualTo("paymentCurrency", payment.paymentCurrency)
                    .whereEqualTo("conversionFeeRate", payment.conversionFeeRate)
                    .whereEqualTo("paymentHidden", payment.paymentHidden).whereEqualTo("deleted",
                        true)
            // Without a Source argument, this read may be answered from the local cache.
            deletedPayments.get().addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    paymentIsDeleted = true
                    return@addOnSuccessListener
                }
                if (!paymentIsDeleted) {
                    insertPayment(payment)
                }
            }
        }
    }

    /**
     * Same rule for debt settlements. settlementDate is compared as its toString form, the form
     * writeDebtSettlementToFirestore stores.
     */
    fun checkIfDebtSettlementExistsInFirestore(debtSettlement: DebtSettlement) {
        var debtSettlementIsDeleted = false
        CoroutineScope(Dispatchers.IO).launch {
            // Get the deleted debt settlements from Firestore
            val deletedDebtSettlements =
                debtSettlementsRef(userId() ?: return@launch).whereEqualTo("debtSettlementId",
                    debtSettlement.debtSettlementId).whereEqualTo("settlementDate",
                    debtSettlement.settlementDate.toString()).whereEqualTo("settlementAmount",
                    debtSettlement.settlementAmount).whereEqualTo("homeCurrencyAmount",
                    debtSettlement.homeCurrencyAmount).whereEqualTo("settlementCurrency",
                    debtSettlement.settlementCurrency).whereEqualTo("homeCurrency",
                    debtSettlement.homeCurrency).whereEqualTo("exchangeRate",
                    debtSettlement.exchangeRate).whereEqualTo("settlementPaidBy",
                    debtSettlement.settlementPaidBy).whereEqualTo("settlementPaidTo",
                    debtSettlement.settlementPaidTo).whereEqualTo("deleted", true)
            deletedDebtSettlements.get().addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    debtSettlementIsDeleted = true
                    return@addOnSuccessListener
                }
                if (!debtSettlementIsDeleted) {
                    insertDebtSettlement(debtSettlement)
                }
            }
        }
    }

    /**
     * Runs on IO. It checks every required field, parses the date, converts to the trip's home
     * currency when that currency differs, inserts the settlement and writes it back to Firestore.
     */
    fun restoreDebtSettlement(firestoreDebtSettlement: FirestoreDebtSettlement) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Restoring deleted debt settlement")
            if (userId() != null && firestoreDebtSettlement.debtSettlementId != null && firestoreDebtSettlement.tripId != null && firestoreDebtSettlement.settlementDate != null && firestoreDebtSettlement.settlementAmount != null && firestoreDebtSettlement.settlementCurrency != null && firestoreDebtSettlement.homeCurrency != null && firestoreDebtSettlement.exchangeRate != null && firestoreDebtSettlement.homeCurrencyAmount != null && firestoreDebtSettlement.settlementPaidBy != null && firestoreDebtSettlement.settlementPaidTo != null && firestoreDebtSettlement.lastUpdate != null && firestoreDebtSettlement.firestoreUpdate != null) {
                // Set the local update to now
                val localUpdate = Instant.now()


                // Parse the settlement date string as an OffsetDateTime
                val settlementDate: OffsetDateTime = try {
                    OffsetDateTime.parse(firestoreDebtSettlement.settlementDate)
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse debt settlement date string. Skipping debt settlement.")
                    restoreDebtSettlementError.postValue(true)
                    return@launch
                }

                // Compare home currencies and recalculate home currency amount and exchange rate if necessary
                var exchangeRate: Double?
                var homeCurrencyAmount: Double?
                val homeCurrency: String
                val trip = tripDao.getTrip(firestoreDebtSettlement.tripId!!)
                // With no trip in Room, or the same home currency, the stored rate and amount are
                // kept.
                if (trip == null || trip.homeCurrency == firestoreDebtSettlement.homeCurrency) {
                    // If there is no trip or the home currencies are the same, use the original home currency and amount
                    homeCurrency = firestoreDebtSettlement.homeCurrency!!
                    exchangeRate = firestoreDebtSettlement.exchangeRate
                    homeCurrencyAmount = firestoreDebtSettlement.homeCurrencyAmount
                } else {
                    // If the home currencies are different, convert the amount to the current home currency
                    val tripHomeCurrency = currencyDao.getCurrencyByCode(trip.homeCurrency)
                    val originalHomeCurrency =
                        currencyDao.getCurrencyByCode(firestoreDebtSettlement.homeCurrency!!)
                    // If either currency code is unknown in Room, the branch below keeps the
                    // stored values.
                    if (originalHomeCurrency != null && tripHomeCurrency != null) {
                        homeCurrency = tripHomeCurrency.currency
                        exchangeRate = when {
                            originalHomeCurrency.currency == tripHomeCurrency.currency -> {
                                1.0
                            }
                            originalHomeCurrency.baseCurrency == tripHomeCurrency.currency -> {
                                originalHomeCurrency.exchangeRate
                            }
                            else -> {
                                originalHomeCurrency.exchangeRate / tripHomeCurrency.exchangeRate
                            }
                        }
                        // Example: a stored home amount of 100 with a conversion rate of 0.5
                        // becomes 200 in the trip currency.
                        homeCurrencyAmount = (
                            firestoreDebtSettlement.homeCurrencyAmount!! / exchangeRate
                        ).roundToCurrencyDecimals(tripHomeCurrency.currency)
                        // This must come after the amount line, which still needs the conversion
                        // rate alone. A stored rate of 1.2 becomes 1.2 × 0.5 = 0.6.
                        exchangeRate = firestoreDebtSettlement.exchangeRate!! * exchangeRate
                    } else {
                        // Use the original home currency and amount if we can't get currencies from Room
                        homeCurrency = firestoreDebtSettlement.homeCurrency!!
                        exchangeRate = firestoreDebtSettlement.exchangeRate
                        homeCurrencyAmount = firestoreDebtSettlement.homeCurrencyAmount
                    }
                }

                // Create a debt settlement object from the Firestore data
                val debtSettlement = DebtSettlement(
                    debtSettlementId = firestoreDebtSettlement.debtSettlementId!!,
                    tripId = firestoreDebtSettlement.tripId!!,
                    settlementDate = settlementDate,
                    settlementAmount = firestoreDebtSettlement.settlementAmount!!,
                    settlementCurrency = firestoreDebtSettlement.settlementCurrency!!,
                    homeCurrency = homeCurrency,
                    exchangeRate = exchangeRate!!,
                    homeCurrencyAmount = homeCurrencyAmount!!,
                    settlementPaidBy = firestoreDebtSettlement.settlementPaidBy!!,
                    settlementPaidTo = firestoreDebtSettlement.settlementPaidTo!!,
                    lastUpdate = localUpdate
                )

                // Insert the debt settlement
                Timber.v("Inserting debt settlement with Firestore data")
                try {
                    // Insert the debt settlement into Room with Firestore data
                    debtSettlementDao.insert(debtSettlement)
                    // Remove the debt settlement from recoveredDebtSettlements
                    val updatedRecoveredDebtSettlements =
                        mutableListOf<DeletedDebtSettlement>()
                    // Restored items are filtered out of a fresh copy of the recovered list before
                    // it is posted.
                    for (recoveredDebtSettlement in recoveredDebtSettlements.value ?: emptyList()) {
                        if (recoveredDebtSettlement.firestoreDebtSettlement.debtSettlementId != firestoreDebtSettlement.debtSettlementId) {
                            updatedRecoveredDebtSettlements.add(recoveredDebtSettlement)
                        }
                    }
                    recoveredDebtSettlements.postValue(updatedRecoveredDebtSettlements)
                    // Write the debt settlement to Firestore
                    writeDebtSettlementToFirestore(debtSettlement)
                    // Alert the user we restored a debt settlement
                    debtSettlementRestored.postValue(true)
                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught. Could not insert debt settlement.")
                    restoreDebtSettlementError.postValue(true)
                }
            } else {
                Timber.e("Firestore debt settlement missing required fields to update Room")
                restoreDebtSettlementError.postValue(true)
            }
        }
    }

    fun restorePaymentMethod(firestorePayment: FirestorePayment) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Restoring deleted payment method")
            // Only paymentId, paymentName and the two timestamps are required. Currency, fee rate
            // and hidden state may be null.
            if (userId() != null && firestorePayment.paymentId != null && firestorePayment.paymentName != null && firestorePayment.lastUpdate != null && firestorePayment.firestoreUpdate != null) {
                // Set the local update to now
                val localUpdate = Instant.now()

                // Create a payment object from the FirestorePayment
                val payment = firestorePayment.paymentId?.let {
                    // paymentId was checked above, so this let always builds a Payment.
                    Payment(
                        paymentId = it,
                        paymentName = firestorePayment.paymentName!!,
                        paymentCurrency = firestorePayment.paymentCurrency,
                        conversionFeeRate = firestorePayment.conversionFeeRate,
                        paymentHidden = firestorePayment.paymentHidden,
                        lastUpdate = localUpdate
                    )
                }

                // Insert the payment method
                Timber.v("Inserting payment method with Firestore data")
                try {
                    // Insert the payment method into Room with Firestore data
                    payment?.let { paymentDao.insert(it) }
                    // Remove from recoveredPaymentMethods
                    val updatedRecoveredPayments = mutableListOf<FirestorePayment>()
                    // Filters the restored method out of a fresh copy of the recovered list before
                    // posting it.
                    for (recoveredPayment in recoveredPaymentMethods.value ?: emptyList()) {
                        if (recoveredPayment.paymentId != firestorePayment.paymentId) {
                            updatedRecoveredPayments.add(recoveredPayment)
                        }
                    }
                    recoveredPaymentMethods.postValue(updatedRecoveredPayments)
                    // Write the payment method to Firestore
                    payment?.let {
                        writePaymentToFirestore(it)
                    }
                    // Alert the user we restored a payment method
                    paymentMethodRestored.postValue(true)
                } catch (e: SQLiteConstraintException) {
                    Timber.e("Firestore payment method missing required fields to update Room")
                    restorePaymentMethodError.postValue(true)
                }
            } else {
                Timber.e("Firestore payment method missing required fields to update Room")
                restorePaymentMethodError.postValue(true)
            }
        }
    }

    /**
     * Calls the "requestToken" function with the trip and local user IDs. If the call fails,
     * task.result throws inside continueWith, so the returned Task fails too.
     */
    fun requestAccessToken(tripId: String, localUserId: String): Task<String> {
        Timber.v("Requesting access token")
        val data = hashMapOf(
            "tripId" to tripId, "localUserId" to localUserId
        )

        return functions.getHttpsCallable("requestToken").call(data).continueWith { task ->
            val result = task.result
            result?.data as String
        }
    }

    /**
     * Calls the "requestAccess" function with the trip ID and token, and returns its data as a
     * String in the same way.
     */
    fun requestAccessToSharedData(tripId: String, accessToken: String): Task<String> {
        Timber.v("Requesting access to shared trip")
        val data = hashMapOf(
            "tripId" to tripId, "accessToken" to accessToken
        )

        return functions.getHttpsCallable("requestAccess").call(data).continueWith { task ->
            val result = task.result
            result?.data as String
        }
    }

    /**
     * Sends no arguments, because a callable function receives the caller's auth with the request.
     * deleteUserAccount reads the returned ID.
     */
    private fun requestUserAccountDeletion(): Task<String> {
        Timber.v("Requesting deletion of the signed-in user's account")
        return functions.getHttpsCallable("deleteUserAccount").call()
            .continueWith { task ->
                val result = task.result
                result?.data as String
            }
    }

    /**
     * Note that the secondary user is passed first to MergeUserIntoPrimary, which runs within the
     * IO context's scope.
     */
    suspend fun mergeUserIntoPrimary(
        primaryUser: SharedUser,
        secondaryUser: SharedUser
    ) {
        withContext(Dispatchers.IO){
            MergeUserIntoPrimary(secondaryUser, primaryUser, this@FirebaseRepository).invoke(this)
        }
    }

    /**
     * For each expense and debt settlement of the trip whose home currency is not the trip's,
     * recomputes the amounts in the trip currency, updates Room and writes the result to Firestore
     * with the trip's lastUpdate. An unknown trip currency skips everything, and an unknown item
     * currency skips that item.
     */
    fun updateHomeCurrencyForTrip(trip: Trip) {
        CoroutineScope(Dispatchers.IO).launch {
            val currency = currencyDao.getCurrencyByCode(trip.homeCurrency)
            currency?.let {
                val expenses = expenseDao.getTripExpensesToUpdateCurrency(trip.tripId)
                expenses.forEach { expense ->
                    if (expense.homeCurrency != currency.currency) {
                        // With no rate row for the purchase currency, this expense is left
                        // unchanged.
                        val purchaseCurrency = currencyDao.getCurrencyByCode(expense.purchaseCurrency)
                        purchaseCurrency?.let {
                            // Calculate exchange rate
                            var feeRatio: Double? = null
                            val exchangeRate: Double =
                                when {
                                    purchaseCurrency.currency == currency.currency -> 1.0
                                    purchaseCurrency.baseCurrency == currency.currency -> // Go forward in table (e.g. table is base:USD, Cost in US, home is cop; value is COP/USD)
                                        purchaseCurrency.exchangeRate
                                    else -> // Go backwards in table (e.g. table base is usd, cost is in cop, but home is aed -- cop/usd / aed/usd = cop/aed)
                                        purchaseCurrency.exchangeRate / currency.exchangeRate // cop/usd / aed/usd = cop/aed
                                }
                            // Example: an old total of 103 with a fee of 3 gives a ratio of 0.03,
                            // which is then applied to the new amount.
                            if (expense.conversionFee != null && purchaseCurrency.currency != currency.currency) {
                                val preFeeTotal = expense.expenseTotal - expense.conversionFee
                                feeRatio = expense.conversionFee / preFeeTotal
                            }
                            // Dividing by the rate gives the amount in the trip currency, for
                            // example 10899 / 1089.9 ≈ 10.0.
                            val purchaseTotal = expense.purchaseAmount / exchangeRate
                            val conversionTotal = if (feeRatio != null) {
                                (feeRatio * purchaseTotal).roundToCurrencyDecimals(
                                    currency.currency
                                )
                            } else {
                                null
                            }
                            // Total equals the rounded amount plus the rounded fee, for example
                            // 10.0 + 0.30 = 10.30. Without a fee, it is just the rounded amount.
                            val expenseTotal = conversionTotal?.let {
                                purchaseTotal.roundToCurrencyDecimals(
                                    currency.currency
                                ) + it
                            } ?: purchaseTotal.roundToCurrencyDecimals(
                                currency.currency
                            )
                            // The new expense takes trip.lastUpdate, so the Room row and the
                            // Firestore write carry the trip's time.
                            val newExpense =
                                Expense(
                                    expenseId = expense.expenseId,
                                    purchaseDate = expense.purchaseDate,
                                    purchaseDateTime = expense.purchaseDateTime,
                                    budgetStart = expense.budgetStart,
                                    budgetEnd = expense.budgetEnd,
                                    purchaseDescription = expense.purchaseDescription,
                                    tripId = expense.tripId,
                                    categoryId = expense.categoryId,
                                    purchaseCurrency = expense.purchaseCurrency,
                                    purchaseAmount = expense.purchaseAmount,
                                    refund = expense.refund,
                                    purchaseNote = expense.purchaseNote,
                                    purchaseCountry = expense.purchaseCountry,
                                    purchaseLocation = expense.purchaseLocation,
                                    paymentMethod = expense.paymentMethod,
                                    sharedPaymentMethod = expense.sharedPaymentMethod,
                                    homeCurrency = currency.currency,
                                    expenseTotal = expenseTotal,
                                    conversionFee = conversionTotal,
                                    exchangeRate = exchangeRate,
                                    expenseImage = expense.expenseImage,
                                    firebaseExpenseImage = expense.firebaseExpenseImage,
                                    lastUpdate = trip.lastUpdate
                                )
                            expenseDao.update(newExpense)
                            val sharedExpenses =
                                sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(expense.expenseId)
                            // expense still holds the old total, so each share is scaled by new
                            // total over old total. A share of 30 from an old total of 100 becomes
                            // 75 when the new total is 250.
                            sharedExpenses.forEach { sharedExpense ->
                                val newPortion =
                                    (sharedExpense.usersExpenseAmount / expense.expenseTotal) * expenseTotal
                                // The detail row is changed in place and then saved.
                                sharedExpense.usersExpenseAmount = newPortion
                                sharedExpenseDetailsDao.update(sharedExpense)
                            }
                            // imageChanged is false, so no image upload is started.
                            writeExpenseToFirestore(
                                newExpense,
                                imageChanged = false
                            )
                        }
                    }
                }
                val debtSettlements = debtSettlementDao.getDebtSettlementsToUpdateCurrency(trip.tripId)
                debtSettlements.forEach { settlement ->
                    if (settlement.homeCurrency != currency.currency) {
                        // The settlement's current home currency is the starting point of the
                        // conversion.
                        val settlementCurrency =
                            currencyDao.getCurrencyByCode(settlement.homeCurrency)
                        settlementCurrency?.let {
                            val exchangeRate: Double =
                                when {
                                    settlementCurrency.currency == currency.currency -> 1.0
                                    settlementCurrency.baseCurrency == currency.currency -> // Go forward in table (e.g. table is base:USD, Cost in US, home is cop; value is COP/USD)
                                        settlementCurrency.exchangeRate
                                    else -> // Go backwards in table (e.g. table base is usd, cost is in cop, but home is aed -- cop/usd / aed/usd = cop/aed)
                                        settlementCurrency.exchangeRate / currency.exchangeRate // cop/usd / aed/usd = cop/aed
                                }
                            // Example: a home amount of 100 with a rate of 0.5 becomes 200, and
                            // the stored rate is multiplied by the same 0.5 on the next line.
                            val homeCurrencyAmount = (
                                settlement.homeCurrencyAmount / exchangeRate
                            ).roundToCurrencyDecimals(currency.currency)
                            val newSettlement =
                                DebtSettlement(
                                    debtSettlementId = settlement.debtSettlementId,
                                    tripId = settlement.tripId,
                                    settlementDate = settlement.settlementDate,
                                    settlementAmount = settlement.settlementAmount,
                                    settlementCurrency = settlement.settlementCurrency,
                                    homeCurrency = currency.currency,
                                    exchangeRate = settlement.exchangeRate * exchangeRate,
                                    homeCurrencyAmount = homeCurrencyAmount,
                                    settlementPaidBy = settlement.settlementPaidBy,
                                    settlementPaidTo = settlement.settlementPaidTo,
                                    lastUpdate = trip.lastUpdate
                                )
                            // Each converted settlement is saved to Room, then written to
                            // Firestore.
                            debtSettlementDao.update(newSettlement)
                            writeDebtSettlementToFirestore(
                                newSettlement
                            )
                        }
                    }
                }
            }
        }
    }
}
