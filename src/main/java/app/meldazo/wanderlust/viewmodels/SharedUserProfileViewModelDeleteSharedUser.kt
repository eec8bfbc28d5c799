package app.meldazo.wanderlust.viewmodels

/**
 * The user is read before it is deleted so the Firestore deletion still has the record to send.
 */
internal fun SharedUserProfileViewModel.deleteSharedUserCoroutine() {
    //Get local user
    val sharedUser = sharedUserDao.getSharedUserById(
        userId = sharedUserId
    )
    //Delete shared user
    sharedUserDao.deleteSharedUserById(
        userId = sharedUserId
    )
    //write deletion to firestore
    sharedUser?.let { firebaseRepository.writeSharedUserToFirestore(sharedUser = it, deleted = true, false) }

    //Remove any other users merged with this user
    sharedUserDao.getOtherUsersMergedWithUser(
            userId = sharedUserId
        )?.forEach {
            //delete user in room
            sharedUserDao.delete(
                it
            )
            //write deletion to firestore
            firebaseRepository.writeSharedUserToFirestore(sharedUser = it, deleted = true, false)
        }
    // Posted even when no user row was found.
    userDeleted.postValue(true)

}
