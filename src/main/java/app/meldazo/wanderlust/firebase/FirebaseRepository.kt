package app.meldazo.wanderlust.firebase

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.preference.PreferenceManager
import app.meldazo.wanderlust.database.CachedImageDao
import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.CurrencyDao
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.FirestoreSharedDebtSettlementUpdateDao
import app.meldazo.wanderlust.database.FirestoreSharedExpenseUpdateDao
import app.meldazo.wanderlust.database.FirestoreUpdateDao
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.ImageToDownloadDao
import app.meldazo.wanderlust.database.ImageToUploadDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.PaymentDao
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TempCategoryDao
import app.meldazo.wanderlust.database.TempDebtSettlementDao
import app.meldazo.wanderlust.database.TempExpenseDao
import app.meldazo.wanderlust.database.TempSharedExpenseDetailsDao
import app.meldazo.wanderlust.database.TempSharedTripDetailsDao
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionsDb
import app.meldazo.wanderlust.utils.SingleLiveEvent
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.storage.FirebaseStorage
import com.google.firebase.storage.ktx.storage
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Process-wide singleton obtained through getInstance(). It ties the Room DAOs, Firebase Auth,
 * Firestore, Storage, Functions and Messaging handles and the sign-in LiveData together.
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
    private val firestoreSharedExpenseUpdateDao: FirestoreSharedExpenseUpdateDao
    private val firestoreSharedDebtSettlementUpdateDao: FirestoreSharedDebtSettlementUpdateDao
    internal val imageToUploadDao: ImageToUploadDao
    internal val imageToDownloadDao: ImageToDownloadDao
    internal val subscriptionStatusDao: SubscriptionStatusDao

    /**
     * Firebase and Room handles and LiveData values
     */
    internal val firebaseAuth: FirebaseAuth
    private val db: FirebaseFirestore
    private val firebaseStorage: FirebaseStorage
    private val functions: FirebaseFunctions
    private val messaging: FirebaseMessaging
    private val wanderlustDatabase: WanderlustDatabase
    private val subscriptionsDb: SubscriptionsDb
    internal val roomRepository: RoomRepository
    val currentUser: LiveData<CurrentUser?>
    val firebaseUser: MutableLiveData<FirebaseUser>
    val signInFailed: MutableLiveData<Boolean>
    val signInSuccessful: MutableLiveData<Boolean>
    val userChangeEvent: SingleLiveEvent<Void>
    internal val sharedPrefs: SharedPreferences

    /**
     * Firestore document and collection references
     */

    internal fun userDocRef(userId: String): DocumentReference = db.collection("users").document(userId)
    private fun groupsRef(userId: String): CollectionReference = userDocRef(userId).collection("groups")
    private fun categoriesRef(userId: String): CollectionReference = userDocRef(userId).collection("categories")
    private fun paymentsRef(userId: String): CollectionReference = userDocRef(userId).collection("paymentMethods")
    internal fun tripsRef(userId: String): CollectionReference = userDocRef(userId).collection("trips")
    internal fun expensesRef(userId: String): CollectionReference = userDocRef(userId).collection("expenses")
    internal fun sharedUsersRef(userId: String): CollectionReference = userDocRef(userId).collection("sharedUsers")
    private fun debtSettlementsRef(userId: String): CollectionReference = userDocRef(userId).collection("debtSettlements")
    private val latestRatesRef: DocumentReference

    /**
     * Firebase storage references
     */
    internal fun tripImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/tripImages")
    internal fun expenseImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/expenseImages")
    internal fun sharedUserImagesRef(userId: String) = firebaseStorage.reference.child("users/$userId/sharedUserImages")
    internal fun userProfilePhotoRef(userId: String) = firebaseStorage.reference.child("users/$userId/profilePhoto")

    /**
     * Firestore listeners
     */
    private var groupsListener: ListenerRegistration? = null
    private var categoriesListener: ListenerRegistration? = null
    private var paymentMethodsListener: ListenerRegistration? = null
    private var tripsListener: ListenerRegistration? = null
    private var expensesListener: ListenerRegistration? = null
    private var sharedUsersListener: ListenerRegistration? = null
    private var debtSettlementsListener: ListenerRegistration? = null
    internal var ratesListener: ListenerRegistration? = null
    private var userDocListener: ListenerRegistration? = null

    private var loginUserWhenInternetEnabled = false

    /**
     * Image directory
     */
    internal val imageDirectory: File

    /**
     * Runs asynchronously and returns immediately. It has three outcomes: no Firebase user leads
     * to an anonymous sign-in; a Firebase uid matching the Room user starts synchronisation; a
     * mismatch resets local state.
     */
    fun checkUserAndAddFirestoreListeners() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Checking user details and adding Firestore listeners")

            // Verify whether both the Firebase user and current user stored in Room are equal
            val firebaseUser = firebaseAuth.currentUser
            // Read once, not as LiveData, because the comparison below needs the value at this
            // moment on the IO thread.
            val currentUser = livePreferenceDao.getCurrentUserImmutable()
            Timber.v("Firebase user is: ${firebaseUser?.uid} ${firebaseUser?.displayName}, current user is: $currentUser")

            // If no user is signed in, sign in anonymously
            if (firebaseUser == null) {
                // Returns without adding listeners. After an anonymous sign-in, the listeners are
                // attached only on a later call, once the uid matches the Room user.
                signInAnonymously()
                return@launch
            }

            // A null Room user gives a null currentUserId, which never equals a non-null uid. A
            // signed-in Firebase user with no stored current user therefore takes the reset branch
            // below.
            if (firebaseUser.uid == currentUser?.currentUserId) {
                // Firebase and current users are equal, add Firestore listeners to synchronise with server.
                Timber.v("User ${firebaseUser.displayName} logged in")
                // postValue is required because this runs on Dispatchers.IO, and LiveData.setValue
                // may only be called on the main thread.
                this@FirebaseRepository.firebaseUser.postValue(firebaseUser)
                checkUserLastUpdateTime()
                addFirestoreListeners()
            } else {
                // There was an error because the Firebase user does not match the current user stored in Room.
                // Remove Firestore listeners, clear database and update the current user to reset the app.
                Timber.e("Firebase user does not match the current user stored in Room.")
                // Listeners are removed before the database is cleared, so that snapshots for the
                // mismatched account are not written back into Room.
                removeFirestoreListeners()
                // The rates listener is removed explicitly here in addition to
                // removeFirestoreListeners(), so the reset leaves no exchange-rate listener
                // attached.
                ratesListener?.remove()
                clearDatabase()
                updateCurrentUser()
            }
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. Every property
     * declared below this block (the account-deletion, utility and recovery LiveData) is still
     * null while this block runs, so checkTempData() must not touch them.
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
        subscriptionStatusDao = subscriptionsDb.subscriptionStatusDao

        // Init LiveData
        currentUser = livePreferenceDao.getCurrentUser()
        firebaseUser = MutableLiveData()
        signInFailed = MutableLiveData()
        signInSuccessful = MutableLiveData()
        userChangeEvent = SingleLiveEvent()

        // Exchange rates are one global document, exchangeRates/latest, shared by all users rather
        // than stored per user.
        latestRatesRef = db.collection("exchangeRates").document("latest")

        // Create directory in internal storage for trip and expense images
        imageDirectory = File(application.filesDir, "images")
        // mkdir creates only the last path level, which is enough because filesDir already exists.
        // Its result is not checked.
        if (!imageDirectory.exists()) imageDirectory.mkdir()

        // Migrate temporary trip and expense data to real data if necessary
        checkTempData()
    }

    companion object {

        /**
         * Volatile so that the instance assigned under the lock is visible to every thread that
         * reads it.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null

        /**
         * The whole check-and-create is synchronized, so only one instance is ever built. The
         * application passed on later calls is ignored.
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

    private val userAccountDeleted = MutableLiveData<Boolean>()
    private val userAccountDeletionError = MutableLiveData<Boolean>()

    /**
     * Start of Utilities
     */
    private val downloadedExpenseImage = MutableLiveData<Pair<File, String>>()
    private val downloadExpenseImageError = MutableLiveData<Boolean>()

    /**
     * Get the user ID of the currently logged-in user. Returns null
     * if the current user is not logged in or is anonymous.
     */
    fun userId(): String? {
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

    private val recoveredTrips = MutableLiveData<List<FirestoreTrip>>()
    private val recoveredExpenses = MutableLiveData<List<DeletedExpense>>()
    private val recoveredDebtSettlements = MutableLiveData<List<DeletedDebtSettlement>>()
    private val recoveredPaymentMethods = MutableLiveData<List<FirestorePayment>>()
    private val recoveredDataError = MutableLiveData<Boolean>()
    private val restoreTripError = MutableLiveData<Boolean>()
    private val restoreExpenseError = MutableLiveData<Boolean>()
    private val restoreDebtSettlementError = MutableLiveData<Boolean>()
    private val restorePaymentMethodError = MutableLiveData<Boolean>()
    private val tripRestored = MutableLiveData<Boolean>()
    private val expenseRestored = MutableLiveData<Boolean>()
    private val debtSettlementRestored = MutableLiveData<Boolean>()
    private val paymentMethodRestored = MutableLiveData<Boolean>()

    /**
     * End of Cloud Firestore recovery
     */
}
