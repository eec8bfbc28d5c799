/*
 * Checks the fetched Firestore user document and clears the "syncUserDoc" preference on every
 * path. A failed fetch, a document without data, or one missing a name or device tokens all push
 * the local name, photo and device token. Each of those paths then stores a local copy with a
 * fresh lastUpdate. A complete document returns early and leaves the local user unchanged.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.CurrentUser
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import timber.log.Timber

// Validates the user doc retrieved from Firestore and proceeds accordingly
suspend fun FirebaseRepository.applySyncedUserDoc(task: Task<DocumentSnapshot>, currentUser: CurrentUser, instant: Instant) {
    if (!task.isSuccessful) {
        Timber.e("Could not retrieve user doc. Updating with device info.")
        updateUserName(currentUser.displayName, instant)
        updateUserPhoto(localUriString = currentUser.profilePhoto, lastUpdate = instant)
        getDeviceToken()
    } else {
        val document = task.result
        val data = document?.data // can be null
        if (data == null) {
            Timber.v("User doc is null. Updating with device info.")
            updateUserName(currentUser.displayName, instant)
            updateUserPhoto(localUriString = currentUser.profilePhoto, lastUpdate = instant)
            getDeviceToken()
        } else {
            val displayName = data["displayName"] as String?
            val tokenList = data["deviceRegistrationTokens"] as ArrayList<*>?
            val userIncomplete = displayName.isNullOrBlank() || tokenList.isNullOrEmpty()
            if (userIncomplete) {
                Timber.v("Firestore user doc exists, but it's missing crucial data. Updating with device info.")
                updateUserName(currentUser.displayName, instant)
                updateUserPhoto(localUriString = currentUser.profilePhoto, lastUpdate = instant)
                getDeviceToken()
            } else {
                // The early return skips the local update below, so lastUpdate keeps its old
                // value.
                sharedPrefs.edit().putBoolean("syncUserDoc", false).apply()
                return
            }
        }
    }
    // Same user with only lastUpdate changed, matching the time sent with the remote writes.
    val newCurrentUser = CurrentUser(
        currentUserId = currentUser.currentUserId,
        displayName = currentUser.displayName,
        profilePhoto = currentUser.profilePhoto,
        isAnonymous = currentUser.isAnonymous,
        lastUpdate = instant
    )
    livePreferenceDao.update(newCurrentUser)
    sharedPrefs.edit().putBoolean("syncUserDoc", false).apply()
}
