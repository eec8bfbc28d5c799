/*
 * Renames the shared user found by sharedUserId and then each user merged with its userId, saving
 * each locally before writing it to Firestore; a missing user changes nothing.
 */
package app.meldazo.wanderlust.viewmodels

suspend fun SharedUserProfileViewModel.updateSharedUserNameData(name: String) {
    val originalUser = sharedUserDao.getSharedUserById(sharedUserId)
    originalUser?.let {
        it.name = name
        sharedUserDao.update(it)
        firebaseRepository.writeSharedUserToFirestore(it)
        val others = sharedUserDao.getOtherUsersMergedWithUser(it.userId)
        others?.forEach { other ->
            other.name = name
            sharedUserDao.update(other)
            firebaseRepository.writeSharedUserToFirestore(other)
        }
    }

}
