/*
 * Records one instant as the user's last update, both in their Firestore user document and in the
 * local CurrentUser row.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.CurrentUser
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.SetOptions
import java.time.Instant
import timber.log.Timber

/**
 * Update the current user's lastUpdate time on the server, then update their lastUpdate time in
 * the CurrentUser table in Room.
 */
suspend fun updateUserLastUpdateTime(now: Instant, repository: FirebaseRepository,
                                     currentFirebaseUser: FirebaseUser,
                                     currentUserImmutable: CurrentUser) {
    Timber.v("Writing user last update time to server")
    val userData = hashMapOf(
        "lastUpdate" to try { Timestamp(now.epochSecond, now.nano) } catch (e: java.lang.Exception) { Timber.e("Could not convert Instant to Firebase Timestamp") }
    )
    // Merge keeps the document's other fields; the task is not awaited, so Room is updated
    // whatever the server outcome.
    repository.userDocRef(currentFirebaseUser.uid).set(userData, SetOptions.merge())
    // A new CurrentUser is built with only lastUpdate changed to now.
    val updatedCurrentUser = CurrentUser(currentUserImmutable.currentUserId,
        currentUserImmutable.displayName, currentUserImmutable.profilePhoto,
        currentUserImmutable.isAnonymous, now)
    repository.livePreferenceDao.update(updatedCurrentUser)
}
