package app.meldazo.wanderlust.viewmodels

import java.time.Instant
import timber.log.Timber

/**
 * Clears linkedId on the existing link instead of deleting it, so the user stays on the trip.
 * Nothing happens if no link exists.
 */
internal fun SharedUserProfileViewModel.revokeAccessCoroutine(
    tripId: String, userId: String
) {
    //reset linked UserID for this trip
    Timber.v("Revoking shared user access for tripId: $tripId")
    sharedTripDetailsDao.getSharedTripDetailsForUserByTripId(
            userId = userId,
            tripId = tripId
    )
        ?.also {
            it.linkedId = null
            //Update timestamp
            it.lastUpdate = Instant.now()
            // The trip update and the Firestore write run only when a link was found.
            sharedTripDetailsDao.update(it)

            // Update last update timestamp on Trip
            tripDao.getTrip(tripId)?.let { trip ->
                trip.lastUpdate = Instant.now()
                tripDao.update(trip)
                //update Firestore DB
                firebaseRepository.writeTripToFirestore(trip = trip, false, false)
            }
        }
}
