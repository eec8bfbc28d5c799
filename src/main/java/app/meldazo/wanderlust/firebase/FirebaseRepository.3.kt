package app.meldazo.wanderlust.firebase

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.TripDao
import com.google.firebase.Timestamp
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.messaging.FirebaseMessaging
import java.time.Instant
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Single shared instance held in INSTANCE; the constructor is private. Every lateinit field below
 * must be assigned before any method touches it, or the access throws
 * UninitializedPropertyAccessException.
 */
class FirebaseRepository private constructor() {

    // Set when the anonymous sign-in failed, so it can be retried once the internet is available
    private var loginUserWhenInternetEnabled = false
    /**
     * Exchange-rate listener, kept apart from the other Firestore listeners, so logout and account
     * deletion remove it explicitly.
     */
    internal var ratesListener: ListenerRegistration? = null

    internal lateinit var tripDao: TripDao
    internal lateinit var livePreferenceDao: LivePreferenceDao
    internal lateinit var sharedUserDao: SharedUserDao
    internal lateinit var sharedTripDetailsDao: SharedTripDetailsDao
    internal lateinit var sharedExpenseDetailsDao: SharedExpenseDetailsDao
    internal lateinit var debtSettlementDao: DebtSettlementDao

    internal lateinit var firebaseAuth: FirebaseAuth
    private lateinit var messaging: FirebaseMessaging
    private lateinit var signInFailed: MutableLiveData<Boolean>
    private lateinit var signInSuccessful: MutableLiveData<Boolean>
    // Checks if user account deletion was successful
    lateinit var userAccountDeleted: MutableLiveData<Boolean>
        private set
    lateinit var userAccountDeletionError: MutableLiveData<Boolean>
        private set

    internal lateinit var sharedPrefs: SharedPreferences
    private lateinit var currentUser: LiveData<CurrentUser>

    internal fun signInAnonymously() {
        Timber.v("Signing user in anonymously")
        // Either outcome refreshes the current user, so the app state also follows a failed
        // sign-in.
        firebaseAuth.signInAnonymously()
            .addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Timber.v("Anonymous sign-in successful")
                    loginUserWhenInternetEnabled = false
                } else {
                    Timber.v("Anonymous sign-in failed")
                    // Left true until a later sign-in succeeds; this is what lets the sign-in be
                    // retried.
                    loginUserWhenInternetEnabled = true
                }
                updateCurrentUser()
            }
    }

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
                updateCurrentUser()
            }
    }

    fun resetSignInBooleans() {
        // Assigning value directly, so this must be called on the main thread.
        signInFailed.value = false
        signInSuccessful.value = false
    }

    fun updateCurrentUser() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Updating current user")
            // Stop database listeners until current user is synced
            removeFirestoreListeners()
            // Read before the user document fetch, so the sync compares against the preference as
            // it was before the switch.
            val livePreference = livePreferenceDao.getCurrentUserImmutable()

            val firebaseUser = firebaseAuth.currentUser
            // Needs to be posted since it is being used to update a livedata on a background thread
            getFirebaseUser().postValue(firebaseUser)
            Timber.v("done calling user change event")
            firebaseUser?.let { user ->
                Timber.v("Firebase user reset to ${user.displayName ?: "Anonymous"}, with user ID: ${user.uid}")
                // Getting and syncing the users Firebase doc from the server
                userDocRef(user.uid).get().addOnCompleteListener {
                    CoroutineScope(Dispatchers.IO).launch {
                        syncUserDocument(user, this@FirebaseRepository, it, livePreference)
                    }
                }
            } ?: Timber.e("Firebase user is null")
            // The main-user update runs on Main without waiting for the document sync above, which
            // may still be in flight.
            withContext(Dispatchers.Main) {
                updateMainUser(this@FirebaseRepository)

            }
        }
    }

    internal fun updateAnonymousDataAfterLogin(oldAnonymousId: String, newId: String) {
        // Update user ID in user's trips and shared expense details
        Timber.v("Updating user's trips, shared expense details and debt settlements to use new ID")
        CoroutineScope(Dispatchers.IO).launch {
            // Getting shared user to be used in case a new shared user entity has to be created
            val sharedUser = sharedUserDao.getSharedUserById(oldAnonymousId)
            // Get user trips, shared trips, shared expenses and shared settlements where the anonymous ID is used
            val userTrips = tripDao.getTripsOwnedByUser(oldAnonymousId)
            val userSharedTrips = sharedTripDetailsDao.getAllSharedTripsForUser(oldAnonymousId)
            val userSharedExpenses = sharedExpenseDetailsDao.getAllSharedExpensesForUser(oldAnonymousId)
            val userSharedSettlements = debtSettlementDao.getAllDebtSettlementsForUser(oldAnonymousId)
            // If a shared user doesn't exist using the new ID, create one
            if (sharedUserDao.getSharedUserById(newId) == null) {
                if (sharedUser != null) {
                    sharedUserDao.insert(SharedUser(userId = newId, name = sharedUser.name, null, null, null,
                        lastUpdate = Instant.MIN))
                }
            }
            // Update trips with the new user ID
            userTrips.forEach {
                // The trip keeps its tripId and lastUpdate, so update() rewrites it in place with
                // only the creator ID changed.
                val updatedTrip = Trip(tripId = it.tripId, tripName = it.tripName, tripStart = it.tripStart,
                    tripEnd = it.tripEnd, tripImage =  it.tripImage, firebaseTripImage =  it.firebaseTripImage,
                    homeCurrency = it.homeCurrency, tripBudget = it.tripBudget, tripCreatorUserId = newId,
                    lastUpdate = it.lastUpdate)
                tripDao.update(updatedTrip)
            }
            // Update shared trips with the new user ID
            userSharedTrips.forEach {
                val updatedSharedTrips = SharedTripDetails(tripId = it.tripId, userId = newId, null, lastUpdate = it.lastUpdate)
                // The user ID changes here, so the old row is deleted and a new one inserted
                // instead of updated.
                sharedTripDetailsDao.delete(it)
                sharedTripDetailsDao.insert(updatedSharedTrips)
            }
            // Update shared expenses with the new user ID (which can be either userId or payerId)
            userSharedExpenses.forEach {
                // userId and payerId are swapped independently. For example, userId old and
                // payerId "b" gives userId new and payerId "b".
                val newUserId = if (it.userId == oldAnonymousId) newId else it.userId
                val newPayerId = if (it.payerId == oldAnonymousId) newId else it.payerId
                val updatedSharedExpenses = SharedExpenseDetails(expenseId = it.expenseId, userId = newUserId,
                    usersExpenseAmount = it.usersExpenseAmount, payerId = newPayerId, lastUpdate = it.lastUpdate)
                sharedExpenseDetailsDao.delete(it)
                sharedExpenseDetailsDao.insert(updatedSharedExpenses)
            }
            // Update settlements with either payer or payee ID
            userSharedSettlements.forEach {
                val newPayer = if (it.settlementPaidBy == oldAnonymousId) newId else it.settlementPaidBy
                val newPayee = if (it.settlementPaidTo == oldAnonymousId) newId else it.settlementPaidTo
                // debtSettlementId is unchanged, so update() works here, unlike the
                // delete-and-insert used above.
                val updatedDebtSettlement = DebtSettlement(debtSettlementId = it.debtSettlementId, tripId = it.tripId,
                    settlementDate = it.settlementDate, settlementAmount = it.settlementAmount,
                    settlementCurrency = it.settlementCurrency, homeCurrency = it.homeCurrency,
                    exchangeRate = it.exchangeRate, homeCurrencyAmount = it.homeCurrencyAmount, settlementPaidBy = newPayer,
                    settlementPaidTo = newPayee, lastUpdate = it.lastUpdate)
                debtSettlementDao.update(updatedDebtSettlement)
            }
            // Deleting old shared user entity
            sharedUser?.let { sharedUserDao.delete(it) }
        }
    }


    fun logout() {
        // Delete device registration token from server.
        FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
            if (!tokenTask.isSuccessful) {
                Timber.e("Error retrieving Firebase device token: ${tokenTask.exception}")
                return@addOnCompleteListener
            }
            val token = tokenTask.result
            if (token != null) {
                userId()?.let { userId ->
                    Timber.v("Deleting registration token from server")
                    val tokenMap = HashMap<String, Any>()
                    // Removes token from device registration token array
                    tokenMap["deviceRegistrationTokens"] = FieldValue.arrayRemove(token)
                    tokenMap["lastUpdate"] = Timestamp.now()
                    userDocRef(userId).update(tokenMap)
                }
            } else {
                Timber.e("Error retrieving Firebase device token. Token was null")
            }
        }
        // Sign-out and topic unsubscription happen right away. Listener removal, the database wipe
        // and the new anonymous sign-in follow in that order on IO.
        firebaseAuth.signOut()
        unsubscribeToSyncDataTopic()
        CoroutineScope(Dispatchers.IO).launch {
            // Stop the firestore database listeners
            removeFirestoreListeners()
            ratesListener?.remove()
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
        messaging.subscribeToTopic("syncData")
            .addOnCompleteListener { task ->
                if (!task.isSuccessful) {
                    Timber.e("Failed to subscribe to sync data topic")
                    // A true flag marks the subscription as still pending, so it can be retried
                    // later.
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
        messaging.unsubscribeFromTopic("syncData")
        // Cleared so that a pending retry does not resubscribe a logged-out user.
        sharedPrefs.edit().putBoolean("subscribeToSyncDataTopic", false).apply()

    }



    fun resetUserAccountDeleted() { userAccountDeleted.value = false }

    fun resetUserAccountDeletionError() { userAccountDeletionError.value = false }

    fun deleteUserAccount() {
        // Checking that a user is logged in before performing the deletion
        if (firebaseAuth.currentUser != null) {
            // Stop firebase listeners
            removeFirestoreListeners()
            // Listeners are stopped before the request, so they stay stopped even if the deletion
            // fails.
            ratesListener?.remove()
            requestUserAccountDeletion()
                .addOnSuccessListener { deletedUserId ->
                    if (deletedUserId == null || deletedUserId.isBlank()) {
                        // Task listeners added without an executor run on the main thread, so
                        // value can be set directly.
                        userAccountDeletionError.value = true
                        Timber.e("Deleted user ID is null")
                        return@addOnSuccessListener
                    }
                    Timber.v("User successfully deleted")
                    // Clear away all data from the app
                    CoroutineScope(Dispatchers.IO).launch { deleteAccountData(this@FirebaseRepository) }
                }
                .addOnFailureListener { error ->
                    Timber.e("Error requesting user account deletion: $error")
                    userAccountDeletionError.value = true
                }

        } else {
            userAccountDeletionError.value = true
        }

    }

    companion object {
        // The single instance of this class
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }
}
