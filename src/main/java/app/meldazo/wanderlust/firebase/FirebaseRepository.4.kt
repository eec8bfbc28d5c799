package app.meldazo.wanderlust.firebase

import android.app.Application
import app.meldazo.wanderlust.database.CachedImageDao
import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.FirestoreSharedDebtSettlementUpdateDao
import app.meldazo.wanderlust.database.FirestoreSharedExpenseUpdateDao
import app.meldazo.wanderlust.database.FirestoreUpdateDao
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.ImageToDownloadDao
import app.meldazo.wanderlust.database.ImageToUploadDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.PaymentDao
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TempCategoryDao
import app.meldazo.wanderlust.database.TempDebtSettlementDao
import app.meldazo.wanderlust.database.TempExpenseDao
import app.meldazo.wanderlust.database.TempSharedExpenseDetailsDao
import app.meldazo.wanderlust.database.TempSharedTripDetailsDao
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.utils.populateCategories
import app.meldazo.wanderlust.utils.populateFirestoreUpdates
import app.meldazo.wanderlust.utils.populateGroups
import app.meldazo.wanderlust.utils.populatePayments
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * The constructor is private, so instances can only be created from inside this class.
 */
class FirebaseRepository private constructor() {

    // Listeners for real-time updates
    private var userDocListener: ListenerRegistration? = null
    private var categoriesListener: ListenerRegistration? = null
    private var groupsListener: ListenerRegistration? = null
    private var paymentMethodsListener: ListenerRegistration? = null
    private var tripsListener: ListenerRegistration? = null
    private var expensesListener: ListenerRegistration? = null
    private var sharedUsersListener: ListenerRegistration? = null
    private var debtSettlementsListener: ListenerRegistration? = null
    private var ratesListener: ListenerRegistration? = null

    /**
     * These are lateinit, so reading any of them before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var application: Application
    private lateinit var tripDao: TripDao
    private lateinit var groupDao: GroupDao
    private lateinit var categoryDao: CategoryDao
    private lateinit var expenseDao: ExpenseDao
    private lateinit var paymentDao: PaymentDao
    private lateinit var firestoreUpdateDao: FirestoreUpdateDao
    private lateinit var countryBudgetDao: CountryBudgetDao
    private lateinit var tempCategoryDao: TempCategoryDao
    private lateinit var tempExpenseDao: TempExpenseDao
    private lateinit var livePreferenceDao: LivePreferenceDao
    private lateinit var cachedImageDao: CachedImageDao
    private lateinit var sharedUserDao: SharedUserDao
    private lateinit var sharedTripDetailsDao: SharedTripDetailsDao
    private lateinit var sharedExpenseDetailsDao: SharedExpenseDetailsDao
    private lateinit var tempSharedTripDetailsDao: TempSharedTripDetailsDao
    private lateinit var tempSharedExpenseDetailsDao: TempSharedExpenseDetailsDao
    private lateinit var debtSettlementDao: DebtSettlementDao
    private lateinit var tempDebtSettlementDao: TempDebtSettlementDao
    private lateinit var firestoreSharedExpenseUpdateDao: FirestoreSharedExpenseUpdateDao
    private lateinit var firestoreSharedDebtSettlementUpdateDao: FirestoreSharedDebtSettlementUpdateDao
    private lateinit var imageToUploadDao: ImageToUploadDao
    private lateinit var imageToDownloadDao: ImageToDownloadDao
    private lateinit var latestRatesRef: DocumentReference

    fun premiumSubscriptionPurchased() {
        // This is fire-and-forget on its own IO scope, so the caller returns before images sync.
        // Nothing syncs when there is no user id.
        CoroutineScope(Dispatchers.IO).launch {
            val userId = userId()
            if (userId != null) {
                syncImages(userId)
            }
        }
    }

    suspend fun clearDatabase() {
        return withContext(Dispatchers.IO) {
            Timber.v("Resetting the database.")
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
            // Groups, categories, payment methods and Firestore update rows are replaced with
            // defaults rather than left empty. This way the app still has its built-in options
            // after a reset.
            groupDao.clearAndPopulateGroups(populateGroups(application))
            categoryDao.clearAndPopulateCategories(populateCategories(application))
            paymentDao.clearAndPopulatePaymentMethods(populatePayments(application))
            firestoreUpdateDao.clearAndPopulateFirestoreUpdates(populateFirestoreUpdates())
        }
    }

    suspend fun getDeviceToken() {
        withContext(Dispatchers.IO) {
            Timber.v("Getting Firebase device registration token")
            // withContext returns as soon as the listener is attached. The token is written later,
            // inside the callback, so this function does not wait for it.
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

    private suspend fun addFirestoreListeners() {
        return withContext(Dispatchers.IO) {

            // The rates listener is attached before the user check, so rates still update when
            // userId() returns null.
            if (ratesListener == null) addRatesListener()

            val userId = userId()

            // Without a user id, no user-scoped listeners are attached; only the rates listener
            // runs.
            if (userId == null) {
                Timber.e("Error adding Firestore listeners: Firebase user is null or anonymous, or the user doesn't have premium.")
                return@withContext
            }

            Timber.v("Adding Firestore listeners")
            // Each listener is added only while its field is null, so calling this again does not
            // register duplicate listeners.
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

    suspend fun addRatesListener() {
        return withContext(Dispatchers.IO) {
            Timber.v("Adding rates listener")
            // Any existing registration is removed first. Otherwise repeated calls would leave
            // several listeners all handling the same rates document.
            ratesListener?.remove()
            ratesListener = null
            ratesListener = latestRatesRef.addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Timber.e("Error retrieving currency document from Firestore: " + e.toString())
                    // When there is an error, the snapshot is not handled.
                    return@addSnapshotListener
                }
                // Firestore delivers snapshot callbacks on the main thread by default, so handling
                // moves to IO to keep database work off it.
                CoroutineScope(Dispatchers.IO).launch {
                    handleRatesSnapshot(snapshot)
                }
            }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: FirebaseRepository? = null

    }

}
