package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Merges the trips of a snapshot with the local ones, uploads the local-only trips
 * and starts listening for trip changes once the image sync is done as well.
 */
internal class SyncTripsListener(
    private val repository: FirebaseRepository,
    private val userId: String,
    private val hasPremium: Boolean
) : (QuerySnapshot?) -> Unit {

    override fun invoke(snapshot: QuerySnapshot?) {
        CoroutineScope(Dispatchers.IO).launch {
            // snapshot is taken as non-null; a null snapshot throws inside the coroutine.
            val mergedTrips = repository.analyseTrips(
                snapshot!!.documents,
                userId,
                hasPremium
            )
            // Trips already in the merged list are not written back to Firestore.
            val missingTrips = repository.tripDao.getTripsNotInList(mergedTrips)
            missingTrips.forEach { trip ->
                repository.writeTripToFirestore(trip)
            }
            repository.sharedPrefs.edit().putBoolean(
                "syncTrips", false
            ).apply()

            // While the image sync flag is still set, SyncTripImagesListener starts the listener
            // instead.
            if (!repository.sharedPrefs.getBoolean("syncTripImages", false))
                repository.addTripsListener(userId)
        }
    }

}
