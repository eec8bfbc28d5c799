/*
 * Backs the trips screen by exposing the current user's trips with their totals spent, the current
 * trip, and a flag that signals a finished deletion. The trip list follows the current user and
 * re-queries whenever that user changes. Deleting a trip runs on the IO dispatcher in a fixed
 * order: remove the stored image, read the trip's Firestore data, delete the local row, write the
 * trip to Firestore, post the flag, and then reassign the current trip if it was the deleted one.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.TripWithTotalSpent
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.utils.deleteImage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * View Model which handles the business logic for the Trips screen
 */
class TripsViewModel(application: Application) : AndroidViewModel(application) {
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val tripDao = wanderlustDatabase.tripDao
    private val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    private val countryBudgetDao = wanderlustDatabase.countryBudgetDao
    val currentUser = roomRepository.currentUserId
    /**
     * Re-queries whenever the current user changes. Without a current user no trip can be owned or
     * shared, so the list is empty.
     */
    val trips = currentUser.switchMap {
        if (it == null) MutableLiveData(emptyList<TripWithTotalSpent>())
        else tripDao.getAllTripsWithTotalSpent(it.currentUserId)
    }
    val currentTrip = roomRepository.currentTrip
    val tripDeleted = MutableLiveData<Boolean>()

    /**
     * A null id does nothing, and no coroutine is launched.
     */
    fun deleteTrip(tripId: String?) {
        tripId?.let {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    val uri = tripDao.getImageUri(tripId)
                    // Image URIs that begin with "placeholder" are never passed to deleteImage.
                    if (uri != null && !uri.startsWith("placeholder")) {
                        deleteImage(uri)
                    }

                    // Get data before tripId is deleted
                    val countryBudgetsForFirestoreTrip = countryBudgetDao.getCountryBudgetsForFirestoreTrip(tripId)
                    val sharedUserForFireStoreTrip = sharedTripDetailsDao.getSharedUsersForFireStoreTrip(tripId)
                    val trip = tripDao.getTrip(tripId)

                    tripDao.deleteTripById(tripId)
                    // Firestore is written only when the trip row existed before the delete.
                    trip?.let { firebaseRepository.writeTripToFirestore(it, true, false, sharedUserForFireStoreTrip, countryBudgetsForFirestoreTrip) }
                    // Posted rather than set because this runs off the main thread, and it is
                    // posted even when no trip row was found.
                    tripDeleted.postValue(true)

                    // When the deleted trip was current, the next trip from the DAO becomes
                    // current, or the current trip is cleared if none remains.
                    if (currentTrip.value?.tripId == tripId) {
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

    fun insertCurrentTrip(tripId: String) {
        roomRepository.insertCurrentTrip(tripId)
    }
}
