/*
 * Acts on the result of a user-document fetch: when the server already holds data, only the last
 * update time is refreshed. When the fetch succeeded with no data, it uploads the local name and
 * photo, registers the device token, and stamps Room's user with now. It then starts the rates
 * listener and a full Room–Firestore sync. A failed task does nothing.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.CurrentUser
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import timber.log.Timber

suspend fun FirebaseRepository.checkUserLastUpdateTime(
    task: Task<DocumentSnapshot>,
    now: Instant,
    currentFirebaseUser: FirebaseUser,
    currentUserImmutable: CurrentUser
) {
    if (task.isSuccessful) {
        if (task.result?.data != null) {
            Timber.v("User data exists on the server.")
            updateUserLastUpdateTime(now, currentFirebaseUser, currentUserImmutable)
        } else {
            Timber.v("No user data found. Syncing data.")
            updateUserName(currentUserImmutable.displayName, now)
            updateUserPhoto(null, currentUserImmutable.profilePhoto, now)
            getDeviceToken()
            // Uses the same now passed to the server writes, so both sides carry matching
            // last-update times.
            livePreferenceDao.update(
                CurrentUser(
                    currentUserImmutable.currentUserId,
                    currentUserImmutable.displayName,
                    currentUserImmutable.profilePhoto,
                    currentUserImmutable.isAnonymous,
                    now))
            addRatesListener()
            syncRoomAndFirestore()
        }
    }
}
