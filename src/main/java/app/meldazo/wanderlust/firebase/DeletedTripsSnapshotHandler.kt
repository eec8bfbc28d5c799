/*
 * Turns a Firestore query result of deleted trips into FirestoreTrip objects on an IO coroutine
 * and publishes them through the repository's recoveredTrips livedata. Documents that fail
 * conversion or lack a required field are skipped, and the list is posted once after the loop.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.firestore.QuerySnapshot
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Snapshot handler for deleted trips.
 *
 * @property trips the mutable list for storing deleted trips
 * @property repository the [FirebaseRepository]
 */
class DeletedTripsSnapshotHandler (private val trips: MutableList<FirestoreTrip>,
                                   private val repository: FirebaseRepository) : (QuerySnapshot) -> Unit {
    override fun invoke(snapshot: QuerySnapshot) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Deleted trips search complete")
            for (document in snapshot.documents) {
                val trip = document.toObject(FirestoreTrip::class.java)
                if (trip == null) {
                    Timber.e("Error converting trip document to Firestore trip object")
                    continue
                }
                // A trip missing any of these seven fields is dropped without a log entry, unlike
                // a failed conversion.
                if (trip.tripId != null
                    && trip.tripName != null
                    && trip.tripStart != null
                    && trip.homeCurrency != null
                    && trip.owner != null
                    && trip.lastUpdate != null
                    && trip.firestoreUpdate != null) {
                    // The list is never cleared here, so reusing this handler appends to earlier
                    // results.
                    trips.add(trip)
                }
            }
            // Posted even when no document passes, so observers still receive a value.
            repository.recoveredTrips.postValue(trips)
        }
    }
}
