package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the trips of a snapshot with the local ones, uploads the images of local-only trips
 * and starts listening for trip changes once the trip sync is done as well.
 */
internal class SyncTripImagesListener(
    private val repository: FirebaseRepository,
    val userId: String
) : (QuerySnapshot?) -> Unit {

    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            // Always passes true here, where SyncTripsListener passes hasPremium.
            val mergedTrips = repository.analyseTrips(
                snapshot!!.documents,
                userId,
                true
            )
            val tripsWithImagesNotInList = repository.tripDao.getTripsWithImagesNotInList(mergedTrips)
            tripsWithImagesNotInList.forEach {
                // Null images and paths starting with "placeholder" are never uploaded.
                if (it.tripImage != null && !it.tripImage!!.startsWith("placeholder"))
                    repository.uploadTripImage(
                        localUriString = it.tripImage!!,
                        userId = userId,
                        tripId = it.tripId,
                        lastUpdate = it.lastUpdate
                    )
            }
            // The flag is cleared before the check below, so SyncTripsListener sees this sync as
            // done.
            repository.sharedPrefs.edit().putBoolean(
                "syncTripImages", false
            ).apply()

            // Each trip sync clears its own flag, then checks the other's, so whichever finishes
            // later starts the trips listener.
            if (!repository.sharedPrefs.getBoolean("syncTrips", false))
                repository.addTripsListener(userId)
        }
    }

}
