/*
 * Handles a finished trip write: it logs success and, if uploadingImage is set and the trip has a
 * non-blank image URI, uploads that image through the repository on an IO coroutine.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.Trip
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal class TripWriteCallback(
    private val uploadingImage: Boolean,
    private val trip: Trip,
    private val repository: FirebaseRepository,
    private val userId: String
) : (Void?) -> Unit {

    override fun invoke(p1: Void?) {
        // A new scope belongs to no caller's lifecycle, so the caller being cancelled does not
        // stop the upload.
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Trip successfully written to Firestore")
            if (uploadingImage && !trip.tripImage.isNullOrBlank()) {
                // The first parameter of uploadTripImage is left at its default
                repository.uploadTripImage(
                    localUriString = trip.tripImage,
                    userId = userId,
                    tripId = trip.tripId,
                    lastUpdate = trip.lastUpdate
                )
            }
        }
    }
}
