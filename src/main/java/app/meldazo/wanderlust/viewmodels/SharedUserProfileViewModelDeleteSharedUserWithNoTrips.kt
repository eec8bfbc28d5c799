/*
 * Deletes one shared user locally, sends the fetched record to Firestore as deleted, and posts
 * userDeleted even when no user existed.
 */
package app.meldazo.wanderlust.viewmodels

internal fun SharedUserProfileViewModel.deleteSharedUserWithNoTripsCoroutine(
    userId : String
) {
    //Get shared user
    val sharedUser = sharedUserDao.getSharedUserById(userId = userId)

    // Runs after the lookup, so the record can still be sent to Firestore.
    sharedUserDao.deleteSharedUserById(userId = userId)

    //write deletion to firestore
    sharedUser?.let {
        firebaseRepository.writeSharedUserToFirestore(
            sharedUser = it,
            deleted = true,
            false
        )
    }

    userDeleted.postValue(true)
}
