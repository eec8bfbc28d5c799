package app.meldazo.wanderlust.viewmodels

import java.time.Instant
import timber.log.Timber

/**
 * A companion with shared expenses on this trip is never removed. companionHasExpenses is posted
 * instead.
 */
internal fun SharedUserProfileViewModel.removeUserFromTripCoroutine(
    userId : String,
    tripId : String
) {
    //Check if this companion has expenses linked for this trip
    if (!sharedExpenseDetailsDao.doesUserHaveSharedExpensesForTrip(
            userId = userId,
            tripId = tripId
        )) {
        Timber.v("Removing user from trip")
        sharedTripDetailsDao.removeUserFromTrip(
            tripId = tripId,
            userId = userId
        )
        // Once no other companions remain, the current user's own link is removed too. This step
        // is skipped when currentUser holds no ID.
        val currentUserId = currentUser.value?.currentUserId
        if (currentUserId != null)  {
            //Check this user has other shared users/companions on the trip
            if (!sharedTripDetailsDao.areOtherSharedUsersOnTrip(
                    userId = currentUserId,
                    tripId = tripId
                )) {
                //If no shared users/companions remove this user
                sharedTripDetailsDao.removeUserFromTrip(
                    tripId = tripId,
                    userId = currentUserId
                )
            }
        }

        // Update last update timestamp on Trip
        tripDao.getTrip(tripId)?.let { trip ->
            trip.lastUpdate = Instant.now()
            // The trip timestamp changes only after a removal, and only if the trip exists
            // locally.
            tripDao.update(trip)
            //update Firestore DB
            firebaseRepository.writeTripToFirestore(trip = trip, false, false)
        }
    } else {
        //User has expenses linked and therefore can't be removed from the trip
        Timber.v("User has expenses linked and can't be removed")
        companionHasExpenses.postValue(true)
    }
}
