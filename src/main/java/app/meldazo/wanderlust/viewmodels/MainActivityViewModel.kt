/*
 * Holds main-activity state by combining a Firebase-backed repository, for user, sign-in and
 * shared-trip access, with a Room repository for categories, countries and currencies. A
 * shared-trip invite goes through tripInvitePreCheck, which looks the trip up locally and either
 * reports an existing trip or requests access. The outcome of that request lands in accessApproved
 * or accessRequestError. Firestore listeners are attached in init and removed in onCleared, so
 * their lifetime follows this ViewModel.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.CategoriesForPicker
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.InviteData
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.utils.ERROR_GENERIC
import app.meldazo.wanderlust.utils.SingleLiveEvent
import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.functions.FirebaseFunctionsException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class MainActivityViewModel(application: Application) : AndroidViewModel(application) {

    private val wanderlustDatabase: WanderlustDatabase = WanderlustDatabase.getInstance(application)

    private val roomRepository: RoomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository: FirebaseRepository = FirebaseRepository.getInstance(application)

    internal val tripDao: TripDao = wanderlustDatabase.tripDao

    // Observe the current user and its meta-data (for updating the UI)
    val firebaseUser: LiveData<FirebaseUser?> = firebaseRepository.firebaseUser
    val currentUser: LiveData<CurrentUser?> = firebaseRepository.currentUser

    // When new user signs in
    val signInFailed: LiveData<Boolean> = firebaseRepository.signInFailed
    val signInSuccessful: LiveData<Boolean> = firebaseRepository.signInSuccessful
    val userChangeEvent: SingleLiveEvent<Void> = firebaseRepository.userChangeEvent

    var tripInvite = MutableLiveData<Boolean>()
    /**
     * Pair of (tripId, accessToken), posted when the invited trip is already stored locally.
     */
    var existingTripInvite = MutableLiveData<Pair<String, String>>()

    /**
     * Set only through recordLinkData.
     */
    var linkData: InviteData? = null

    val accessApproved: MutableLiveData<Boolean> = MutableLiveData()
    val accessRequestError: MutableLiveData<Int> = MutableLiveData()

    // Room second
    val categoriesForPicker: LiveData<CategoriesForPicker> = roomRepository.categoriesForPicker
    val countries: LiveData<List<Country>> = roomRepository.countries
    val currencies: LiveData<List<Currency>> = roomRepository.currencies

    fun updateCurrentUser() {
        firebaseRepository.updateCurrentUser()
    }

    fun handleAnonymousMergeConflict(nonAnonymousCredential: AuthCredential) {
        firebaseRepository.handleAnonymousMergeConflict(nonAnonymousCredential)
    }

    fun resetSignInBooleans() {
        firebaseRepository.resetSignInBooleans()
    }

    /* SHARED TRIP VAL */
    fun tripInvitePreCheck(tripId: String, accessToken: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // The DAO query runs on Dispatchers.IO, which is why the results go out with
                // postValue rather than setValue.
                if (tripDao.doesTripExist(tripId)) {
                    existingTripInvite.postValue(Pair(tripId, accessToken))
                } else {
                    tripInvite.postValue(true)
                    // Only reached for a trip not yet stored locally, so a second access request
                    // is not made for a known trip.
                    requestAccessToSharedData(tripId, accessToken)
                }
            }
        }
    }

    fun requestAccessToSharedData(tripId: String, accessToken: String) {
        val task = firebaseRepository.requestAccessToSharedData(tripId, accessToken)
        // The callbacks are registered without an executor, so they run on the main thread, which
        // is why they use setValue directly.
        task.addOnSuccessListener { ownerId ->
            if (ownerId.isNullOrBlank()) {
                accessRequestError.setValue(ERROR_GENERIC)
                Timber.e("Owner ID is null")
            } else {
                Timber.v("Shared trip access approved")
                accessApproved.setValue(true)
            }
        }.addOnFailureListener { e ->
            Timber.e("Error requesting access to shared trip data: $e")

            // Non-function failures, such as network errors, always map to ERROR_GENERIC. For
            // example, a FirebaseFunctionsException whose details is the Int 3 yields 3.
            var errorCode: Int
            if (e is FirebaseFunctionsException) {
                try {
                    // Throws if details is null or not an Int. The catch below then falls back to
                    // ERROR_GENERIC.
                    errorCode = e.details as Int
                } catch (ex: Exception) {
                    errorCode = ERROR_GENERIC
                }
            } else {
                errorCode = ERROR_GENERIC
            }

            accessRequestError.setValue(errorCode)
        }
    }

    fun recordLinkData(tripId: String, accessToken: String) {
        // InviteData takes the access token first and the trip ID second, the reverse of this
        // method's parameter order.
        linkData = InviteData(accessToken, tripId)
    }

    private fun removeFirestoreListeners() {
        firebaseRepository.removeFirestoreListeners()
    }

    private fun checkUserAndAddFirestoreListeners() {
        firebaseRepository.checkUserAndAddFirestoreListeners()
    }

    fun checkOutstandingTasksWhenInternetEnabled() {
        firebaseRepository.checkOutstandingTasksWhenInternetEnabled()
    }

    fun premiumSubscriptionPurchased() {
        firebaseRepository.premiumSubscriptionPurchased()
    }

    /**
     * Detaching here keeps the repository's Firestore listeners from outliving the ViewModel that
     * attached them.
     */
    override fun onCleared() {
        super.onCleared()
        Timber.v("Main Activity ViewModel onCleared() called")
        removeFirestoreListeners()
    }

    /**
     * This block comes after all property initializers, so firebaseRepository and the other
     * properties are already set when it runs.
     */
    init {
        Timber.v("Main Activity ViewModel init() called")
        checkUserAndAddFirestoreListeners()
    }
}
