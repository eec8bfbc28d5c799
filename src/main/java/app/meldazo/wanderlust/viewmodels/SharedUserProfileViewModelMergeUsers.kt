/*
 * Merges two shared users once both are known to have trips. Whether userId starts with the
 * local_shared_user_ID_starts_with string decides which one becomes primary. Without that prefix,
 * userA stays primary, and userB plus the users already merged into userB are merged into it; with
 * the prefix, the roles flip. Each merge goes through firebaseRepository one user at a time.
 * Results come back as LiveData posts: mergeSuccess, mergeError when a user lookup returns null,
 * or userHasNoTrips carrying the id of the user without trips.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedUser

internal suspend fun SharedUserProfileViewModel.mergeUsersCoroutine(
    userId: String, selectedUserId: String
) {
    //Check both users have trips
    val userAHasTrips =
        sharedTripDetailsDao.doesUserHaveAnyTrips(userId = userId)
    val userBHasTrips =
        sharedTripDetailsDao.doesUserHaveAnyTrips(userId = selectedUserId)

    // userId is checked first, so when neither user has trips, only userId is reported.
    if (userAHasTrips) {
        if (userBHasTrips) {
            val userA = sharedUserDao.getSharedUserById(userId = userId)
            val userB =
                sharedUserDao.getSharedUserById(userId = selectedUserId)

            // If either lookup is null, mergeError is posted and nothing is merged.
            if (userA != null && userB != null) {
                val mergedUsers =
                    sharedUserDao.getOtherUsersMergedWithUser(
                        userId = userId
                    )
                val userBMergedUsers =
                    sharedUserDao.getOtherUsersMergedWithUser(
                        userId = selectedUserId
                    )

                //Merge all users to primary user id - account for scenario when primary user may have local IDs
                val allUsersToMerge: ArrayList<SharedUser> =
                    arrayListOf()
                val primaryUser: SharedUser?
                if (!userId.startsWith(
                        context.getString(
                            R.string.local_shared_user_ID_starts_with
                        )
                    )
                ) {
                    primaryUser = userA
                    userBMergedUsers?.forEach {
                        allUsersToMerge.add(element = it)
                    }
                    allUsersToMerge.add(element = userB)
                } else {
                    primaryUser = userB
                    mergedUsers?.forEach {
                        allUsersToMerge.add(element = it)
                    }
                    allUsersToMerge.add(element = userA)
                }

                // Example: a userB with two users already merged into it gives three merge calls,
                // with userB last.
                allUsersToMerge.forEach {
                    firebaseRepository.mergeUserIntoPrimary(
                        primaryUser = primaryUser,
                        secondaryUser = it
                    )
                }
                mergeSuccess.postValue(true)
            } else {
                mergeError.postValue(true)
            }
        } else {
            userHasNoTrips.postValue(selectedUserId)
        }
    } else {
        userHasNoTrips.postValue(userId)
    }
}
