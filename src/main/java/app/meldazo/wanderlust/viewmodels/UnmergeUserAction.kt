/*
 * Undoes a merge. It clears mergedInto on the user and on each user merged into it, and renames
 * the latter. Every change is saved to the DAO and to Firestore, and success or error is then
 * signalled through the view model.
 */
package app.meldazo.wanderlust.viewmodels

internal class UnmergeUserAction(private val viewModel: SharedUserProfileViewModel, private val userId: String) {
    operator fun invoke() {
        val primaryUser = viewModel.sharedUserDao.getSharedUserById(userId)
        val mergedUsers = viewModel.sharedUserDao.getOtherUsersMergedWithUser(userId)

        // With no merged users, nothing is changed and only the error flag is posted.
        if (mergedUsers.isNullOrEmpty()) {
            viewModel.unmergeError.postValue(true)
            return
        }
        // A missing primary user is skipped, but the merged users are still split off and success
        // is still posted.
        primaryUser?.let {
            it.mergedInto = null
            viewModel.sharedUserDao.update(it)
            viewModel.firebaseRepository.writeSharedUserToFirestore(it, deleted = false)
        }
        // Split-off users get a numbered suffix starting at 2
        mergedUsers.forEachIndexed { index, sharedUser ->
            sharedUser.mergedInto = null
            val suffix = index + 2
            // For example, the first merged user, named "Guest", becomes "Guest 2".
            sharedUser.name += " $suffix"
            viewModel.sharedUserDao.update(sharedUser)
            viewModel.firebaseRepository.writeSharedUserToFirestore(sharedUser, deleted = false)
        }
        viewModel.unmergeSuccess.postValue(true)
    }
}
