/*
 * After a restored trip is written to Firestore, posts a copy of recoveredTrips without that
 * trip's id and sets tripRestored to true. A null list is posted as empty.
 */
package app.meldazo.wanderlust.firebase

import com.google.android.gms.tasks.OnSuccessListener
import timber.log.Timber

class RestoreTripWritten (
    private val repository: FirebaseRepository,
    private val firestoreTrip: FirestoreTrip
    ): OnSuccessListener<Void> {
    override fun onSuccess(result: Void?) {
        Timber.v("Trip successfully written to Firestore")
        val newList = ArrayList<FirestoreTrip>()
        repository.recoveredTrips.value?.forEach {
            if (it.tripId != firestoreTrip.tripId) newList.add(it)
        }
        repository.recoveredTrips.postValue(newList)
        repository.tripRestored.postValue(true)
    }
}//class RestoreTripWritten
