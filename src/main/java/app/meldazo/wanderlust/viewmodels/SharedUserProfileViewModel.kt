/*
 * Backs a profile screen for the single shared user given by sharedUserId, combining Room LiveData
 * queries (name, photo, trips, other and merged users) with one-shot MutableLiveData flags that
 * the UI observes for outcomes. Two MediatorLiveData join the trip lists with the signed-in user,
 * so the per-trip traveller details are rebuilt whenever either input emits. Public actions launch
 * in viewModelScope, mostly switching to Dispatchers.IO, and hand work to helper functions or
 * invokable action and loader classes. Those classes receive this ViewModel itself and reach its
 * internal DAOs, repository and context through it.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.net.Uri

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.database.ExistingTripWithTravellers
import app.meldazo.wanderlust.database.InviteData
import app.meldazo.wanderlust.database.SharedTrip
import app.meldazo.wanderlust.database.SharedTripWithOtherTravellers
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository

import java.io.File
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class SharedUserProfileViewModel(val sharedUserId: String, application: Application) : AndroidViewModel(application) {
    /**
     * The application context outlives any screen; saveImage uses it to find filesDir.
     */
    internal val context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    internal val firebaseRepository = FirebaseRepository.getInstance(application)
    internal val sharedUserDao = wanderlustDatabase.sharedUserDao
    internal val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    internal val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    internal val tripDao = wanderlustDatabase.tripDao
    internal val livePreferenceDao = wanderlustDatabase.livePreferenceDao

    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    val hasPremium = subscriptionRepository.hasPremium

    internal val currentUser = firebaseRepository.currentUser
    val userIdError = MutableLiveData<Boolean>()
    val inviteData = MutableLiveData<InviteData>()
    val accessTokenError = MutableLiveData<Boolean>()
    val name = sharedUserDao.getSharedUsersNameLive(sharedUserId)
    val photo = sharedUserDao.getImageUriLive(sharedUserId)

    private val sharedTrips = sharedTripDetailsDao.getSharedTripsForUserLive(sharedUserId)

    /**
     * Re-queries whenever the signed-in user changes. When signed out it yields a fresh
     * MutableLiveData that never emits, so only the currentUser source below can reset
     * existingTripsWithTravellers.
     */
    private val existingTrips = currentUser.switchMap {
        if (it == null) MutableLiveData<List<Trip>>() else sharedTripDetailsDao.getExistingTrips(sharedUserId, it.currentUserId)
    }

    /**
     * Signed out, only the profiled user is excluded; signed in, the current user is excluded as
     * well, so neither appears as a merge or selection candidate.
     */
    val sharedUsers = currentUser.switchMap {
        if (it == null)
            sharedUserDao.getSharedUsersLiveExclSelectedUser(sharedUserId)
        else
            sharedUserDao.getSharedUsersExclCurrentAndSelectedUser(it.currentUserId, sharedUserId)
    }

    val mergedUsers = sharedUserDao.getOtherUsersMergedWithUserLive(sharedUserId)

    val companionHasExpenses = MutableLiveData<Boolean>()
    val userHasNoTrips = MutableLiveData<String>()
    val mergeSuccess = MutableLiveData<Boolean>()
    val mergeError = MutableLiveData<Boolean>()
    val unmergeSuccess = MutableLiveData<Boolean>()
    val unmergeError = MutableLiveData<Boolean>()
    val userDeleted = MutableLiveData<Boolean>()

    /**
     * An empty or missing trip list is published as null, not as an empty list, so observers must
     * treat null as "no trips".
     */
    val sharedTripsWithOtherTravellers = MediatorLiveData<List<SharedTripWithOtherTravellers>>()
    val existingTripsWithTravellers = MediatorLiveData<List<ExistingTripWithTravellers>>()

    init {
        // Reads currentUser.value at emission time, which may still be null if the user LiveData
        // has not emitted yet; the currentUser source then reruns the load once it does.
        sharedTripsWithOtherTravellers.addSource(sharedTrips) { trips ->
            if (trips.isNullOrEmpty()) {
                sharedTripsWithOtherTravellers.value = null
            } else {
                setSharedTripsWithTravellers(currentUser.value?.currentUserId, trips)
            }
        }

        // Replays the latest trip list against the new user, so the result follows whichever of
        // the two sources emitted last.
        sharedTripsWithOtherTravellers.addSource(currentUser) {
            val tripList = sharedTrips.value
            if (tripList.isNullOrEmpty()) {
                sharedTripsWithOtherTravellers.value = null
            } else {
                setSharedTripsWithTravellers(it?.currentUserId, tripList)
            }
        }

        existingTripsWithTravellers.addSource(existingTrips) { trips ->
            if (trips.isNullOrEmpty()) {
                existingTripsWithTravellers.value = null
            } else {
                setExistingTripsWithTravellers(currentUser.value?.currentUserId, trips)
            }
        }

        existingTripsWithTravellers.addSource(currentUser) {
            val tripList = existingTrips.value
            if (tripList.isNullOrEmpty()) {
                existingTripsWithTravellers.value = null
            } else {
                setExistingTripsWithTravellers(it?.currentUserId, tripList)
            }
        }
    }

    /**
     * Runs on viewModelScope's default dispatcher with no IO switch. The loader is called through
     * its invoke operator and receives this ViewModel to publish results.
     */
    private fun setSharedTripsWithTravellers(currentUserId: String?, trips: List<SharedTrip>) {
        viewModelScope.launch {
            SharedTripsLoader(trips, currentUserId, this@SharedUserProfileViewModel)()
        }
    }

    private fun setExistingTripsWithTravellers(currentUserId: String?, trips: List<Trip>) {
        viewModelScope.launch {
            // Existing trips are the signed-in user's own, so there is nothing to load without one.
            if (currentUserId != null) ExistingTripsLoader(trips, this@SharedUserProfileViewModel, currentUserId)()
        }
    }

    /**
     * The public order is (tripId, userId), but the helper takes userId first.
     */
    fun removeUserFromTrip(tripId: String, userId: String) {
        Timber.v("Checking user doesn't have shared expenses and removing them from trip")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                removeUserFromTripCoroutine(userId, tripId)
            }
        }
    }

    /**
     * Acts on sharedUserId implicitly, unlike deleteSharedUserWithNoTrips, which takes the id as
     * an argument.
     */
    fun deleteSharedUser() {
        Timber.v("Deleting shared user")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                deleteSharedUserCoroutine()
            }
        }
    }

    fun deleteSharedUserWithNoTrips(userId: String) {
        Timber.v("Deleting shared user")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                deleteSharedUserWithNoTripsCoroutine(userId)
            }
        }
    }

    /**
     * The directory is created synchronously on the calling thread before the coroutine starts.
     * With a null Uri, the directory may still be created, but no file is written.
     */
    fun saveImage(fullPhotoUri: Uri?) {
        Timber.v("Saving image")
        val imageDir = File(context.filesDir, "images")
        if (!imageDir.exists()) {
            imageDir.mkdir()
        }
        // A random UUID gives each save a new file name, so a new photo never overwrites the
        // previous file.
        val fileName = "${UUID.randomUUID()}.jpg"
        val imageFile = File(imageDir, fileName)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                fullPhotoUri?.let { SaveSharedUserImageAction(this@SharedUserProfileViewModel, it, imageFile)() }
            }
        }
    }

    fun updateSharedUserName(name: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                updateSharedUserNameData(name)
            }
        }
    }

    fun updateSharedUserPhoto(newPhoto: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                updateSharedUserPhotoData(newPhoto)
            }
        }
    }

    fun addUserToTrip(tripId: String) {
        Timber.v("Adding user to trip")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                addUserToTripCoroutine(tripId)
            }
        }
    }

    /**
     * Listeners on a Play services Task added without an executor run on the main thread, which is
     * why .value rather than postValue is used.
     */
    fun inviteSharedUser(tripId: String, userId: String) {
        firebaseRepository.requestAccessToken(tripId, userId)
            .addOnSuccessListener {
                // A blank token counts as a failure, like a failed request, so the UI only
                // receives InviteData that has a usable token paired with its trip.
                if (it.isNullOrBlank()) {
                    accessTokenError.value = true
                    Timber.e("Returned access token is null")
                } else {
                    inviteData.value = InviteData(it, tripId)
                    Timber.v("Successfully retrieved token")
                }
            }.addOnFailureListener {
                accessTokenError.value = true
                Timber.e("Error requesting access token: $it")
            }
    }

    /**
     * Unlike most actions, this does not switch to IO here, so any blocking work must be
     * dispatched inside RevokeAccessAction.
     */
    fun revokeAccess(tripId: String, userId: String) {
        viewModelScope.launch {
            RevokeAccessAction(tripId, this@SharedUserProfileViewModel, userId)()
        }
    }

    /**
     * userId is passed first and selectedUserId second, in the same order as this method's
     * parameters.
     */
    fun mergeUsers(userId: String, selectedUserId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                mergeUsersCoroutine(userId, selectedUserId)
            }
        }
    }

    /**
     * The action receives the whole ViewModel rather than a DAO, as the loaders do.
     */
    fun unmergeUser(userId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                UnmergeUserAction(this@SharedUserProfileViewModel, userId)()
            }
        }
    }
}
