package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.SharedTripDetails
import app.meldazo.wanderlust.database.SharedUser
import java.time.Instant

/**
 * Links the profile's shared user to the trip, and also the signed-in user unless already linked.
 * Without a current user ID nothing is written and userIdError is posted.
 */
internal fun SharedUserProfileViewModel.addUserToTripCoroutine(tripId : String) {
    val currentUser : CurrentUser? = livePreferenceDao.getCurrentUserImmutable()
    var tripLink : SharedTripDetails
    currentUser?.currentUserId?.let {
        //Add current shared user to trip
        tripLink = SharedTripDetails(
            tripId = tripId,
            userId = sharedUserId,
            lastUpdate = Instant.now()
        )
        sharedTripDetailsDao.insert(tripLink)


        //Add current user to shared trip
        if (!sharedTripDetailsDao.isUserAddedToTrip(userId = it, tripId = tripId)) {
            // A SharedUser row is created only when none exists, so an existing row for the
            // current user is never overwritten.
            if (sharedUserDao.getSharedUserById(userId = it) == null) {
                //Insert new shared user if shared user does not exist if not just add the linking record
                val user =  SharedUser(
                    userId = it,
                    name = currentUser.displayName,
                    mergedInto = null,
                    lastUpdate = Instant.now()
                )
                sharedUserDao.insert(sharedUser = user)
            }


            tripLink = SharedTripDetails(
                tripId = tripId,
                userId = it,
                lastUpdate = Instant.now()
            )
            sharedTripDetailsDao.insert(tripLink)
        }

        // Update last update timestamp on Trip
        tripDao.getTrip(tripId)?.let { trip ->
            trip.lastUpdate = Instant.now()
            // The trip is saved and written to Firestore only if it exists locally.
            tripDao.update(trip)
            //update Firestore DB
            firebaseRepository.writeTripToFirestore(trip = trip, false, false)
        }
    } ?: run {
        // Reached both when there is no current user and when its ID is null.
        userIdError.postValue(true)
    }

}
