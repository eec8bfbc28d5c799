/*
 * Manages who travels on one trip and who may see it. Two lists, the trip's companions and the
 * known users not yet on it, are re-queried from the database whenever the signed-in user changes.
 * The add, create, remove and revoke actions write to the local Room tables on the IO dispatcher,
 * then refresh the trip's lastUpdate and write the trip to Firestore. Adding a companion also
 * links the current user to the trip, and removing the last other companion unlinks them again.
 * Invitations request an access token, and the outcome reaches the UI through the inviteData or
 * accessTokenError LiveData.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.InviteData
import app.meldazo.wanderlust.database.SharedExpenseDetailsDao
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserDao
import app.meldazo.wanderlust.database.TripCompanion
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.database.LivePreferenceDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository

import com.google.firebase.auth.AuthCredential
import com.google.firebase.auth.FirebaseUser

import java.time.Instant
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class TripCompanionsViewModel(private val tripId: String, application: Application) : AndroidViewModel(application) {

    private val context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)

    private val sharedUserDao: SharedUserDao = wanderlustDatabase.sharedUserDao
    private val sharedTripDetailsDao: SharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    private val sharedExpenseDetailsDao: SharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    private val tripDao: TripDao = wanderlustDatabase.tripDao
    private val livePreferenceDao: LivePreferenceDao = wanderlustDatabase.livePreferenceDao

    val currentUserId: LiveData<CurrentUser?> = firebaseRepository.currentUser
    val firebaseUser: MutableLiveData<FirebaseUser> = firebaseRepository.firebaseUser

    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    val hasPremium: LiveData<Boolean> = subscriptionRepository.hasPremium

    val userIdError = MutableLiveData<Boolean>()
    val companionHasExpenses = MutableLiveData<Boolean>()
    val inviteData = MutableLiveData<InviteData?>()
    val accessTokenError = MutableLiveData<Boolean>()

    /**
     * When no user is signed in, switchMap swaps in a LiveData holding null, so observers get null
     * instead of a list queried for an earlier user. Queries use both the trip id and the current
     * user's id.
     */
    val tripCompanions: LiveData<List<TripCompanion>> = currentUserId.switchMap { user ->
        user?.let { user ->
            sharedTripDetailsDao.getTripCompanions(tripId, user.currentUserId)
        } ?: MutableLiveData<List<TripCompanion>>(null)
    }

    val existingConnections: LiveData<List<SharedUser>> = currentUserId.switchMap { user ->
        user?.let { user ->
            sharedTripDetailsDao.getSharedUsersNotOnTrip(tripId, user.currentUserId)
        } ?: MutableLiveData<List<SharedUser>>(null)
    }

    /**
     * The current user must have an id, or nothing is written and userIdError is posted instead.
     * Inserting the same userId again goes to SharedTripDetailsDao.insert, whose conflict handling
     * is not visible here.
     */
    fun addUserToTrip(userId: String, invite: Boolean = false) {

        Timber.v("Adding user to trip")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {

                val currentUser = livePreferenceDao.getCurrentUserImmutable()
                if (currentUser?.currentUserId != null) {
                    // Add users to trip
                    sharedTripDetailsDao.insert(SharedTripDetails(tripId, userId, lastUpdate = Instant.now()))

                    // A shared trip also needs its owner as a companion. The current user's
                    // SharedUser row is created first, with their display name and a null third
                    // field, then linked to the trip. The isUserAddedToTrip check keeps the owner
                    // from being linked twice.
                    if (!sharedTripDetailsDao.isUserAddedToTrip(currentUser.currentUserId, tripId)) {
                        // Add current user to SharedUser table and then add them to trip if they haven't already been added
                        if (sharedUserDao.getSharedUserById(currentUser.currentUserId) == null) {
                            sharedUserDao.insert(SharedUser(currentUser.currentUserId, currentUser.displayName, null, lastUpdate = Instant.now()))
                        }

                        sharedTripDetailsDao.insert(SharedTripDetails(tripId, currentUser.currentUserId, lastUpdate = Instant.now()))
                    }

                    // Get trip and update its time stamp
                    tripDao.getTrip(tripId)?.let { trip ->
                        trip.lastUpdate = Instant.now()
                        // The trip's timestamp is raised locally before it is pushed, so the
                        // Firestore copy carries the same lastUpdate as Room. A missing trip skips
                        // both steps.
                        tripDao.update(trip)
                        firebaseRepository.writeTripToFirestore(trip, false, false)
                    }

                    // Request an access token to invite the user
                    if (invite) {
                        // This runs only after the database writes above, but the token request
                        // itself finishes asynchronously.
                        inviteSharedUser(userId)
                    }

                } else userIdError.postValue(true)
            }
        }
    }

    fun createSharedUser(name: String, invite: Boolean = false) {
        Timber.v("Creating shared user")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Add user to SharedUser table
                val sharedUserId = context.getString(R.string.local_shared_user_ID, UUID.randomUUID().toString())

                SharedUser(
                    sharedUserId,
                    name,
                    lastUpdate = Instant.now()
                ).let { newSharedUser ->
                    sharedUserDao.insert(newSharedUser)
                    // The new user is stored both locally and in Firestore before being linked to
                    // the trip.
                    firebaseRepository.writeSharedUserToFirestore(newSharedUser)
                }

                // Add user to trip
                addUserToTrip(sharedUserId)

                // Invite user
                if (invite) {
                    inviteSharedUser(sharedUserId)
                }
            }
        }
    }

    fun removeUserFromTrip(userId: String) {

        Timber.v("Checking user doesn't have shared expenses and removing them from trip")
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Check user doesn't have shared expenses on trip
                if (!sharedExpenseDetailsDao.doesUserHaveSharedExpensesForTrip(userId, tripId)) {

                    // Remove users from trip
                    Timber.v("Removing user from trip")
                    sharedTripDetailsDao.removeUserFromTrip(tripId, userId)

                    // Check if current user is linked to any other shared users and if not then remove them from trip
                    livePreferenceDao.getCurrentUserImmutable()?.currentUserId?.let { currentUserId ->
                        if (!sharedTripDetailsDao.areOtherSharedUsersOnTrip(currentUserId, tripId)) {
                            sharedTripDetailsDao.removeUserFromTrip(tripId, currentUserId)
                        }
                    }

                    // Get trip and update its time stamp
                    tripDao.getTrip(tripId)?.let { trip ->
                        trip.lastUpdate = Instant.now()
                        tripDao.update(trip)
                        firebaseRepository.writeTripToFirestore(trip, false, false)
                    }

                } else {
                    Timber.v("User has expenses linked and can't be removed")
                    companionHasExpenses.postValue(true)
                }
            }
        }
    }

    /**
     * Nothing is returned from this method. The result arrives later in the listeners, which set
     * the LiveData values directly.
     */
    fun inviteSharedUser(userId: String) {

        // Request access token for the shared user
        val accessTokenResult = firebaseRepository.requestAccessToken(tripId, userId)
        accessTokenResult.addOnSuccessListener { accessToken ->

            // Verify that access token has been returned
            if (accessToken.isNullOrBlank()) {
                accessTokenError.value = true
                Timber.e("Returned access token is null")
            } else {
                // InviteData pairs the token with this trip's id, which is what the UI needs to
                // send the invitation.
                inviteData.value = InviteData(accessToken, tripId)
                Timber.v("Successfully retrieved token")
            }
        }.addOnFailureListener {
            accessTokenError.value = true
            Timber.e("Error requesting access token: $it")
        }
    }

    /**
     * Revoking keeps the companion's row, so their expenses and their place on the trip stay. Only
     * linkedId is cleared and the row's lastUpdate renewed.
     */
    fun revokeAccess(userId: String) {
        // Remove link to user for this trip - access has been revoked
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                Timber.v("Revoking shared user access for userId: $userId")
                // Remove access
                val sharedTripDetails = sharedTripDetailsDao.getSharedTripDetailsForUserByTripId(userId, tripId)
                // If the user has no row for this trip, nothing changes and the trip timestamp is
                // not touched.
                if (sharedTripDetails != null) {
                    sharedTripDetails.linkedId = null
                    sharedTripDetails.lastUpdate = Instant.now()
                    sharedTripDetailsDao.update(sharedTripDetails)

                    // Update trip time stamp
                    tripDao.getTrip(tripId)?.let { trip ->
                        trip.lastUpdate = Instant.now()
                        tripDao.update(trip)
                        firebaseRepository.writeTripToFirestore(trip, false, false)
                    }
                }
            }

        }
    }

    /**
     * Thin pass-through to FirebaseRepository, which owns the signed-in user state observed above.
     */
    fun updateCurrentUser() = firebaseRepository.updateCurrentUser()

    /**
     * Delegates the anonymous-account merge with the given credential to FirebaseRepository.
     */
    fun handleAnonymousMergeConflict(nonAnonymousCredential: AuthCredential) = firebaseRepository.handleAnonymousMergeConflict(nonAnonymousCredential)
}
