/*
 * Builds the local current-user record from a signed-in Firebase user and the result of fetching
 * their Firestore user document, then starts the follow-up remote work. A document with data marks
 * the user as existing, can override the display name and can supply a stored photo file name. A
 * new, non-anonymous user instead has their name pushed remotely and gets a local shared-user row,
 * and the photo comes from the auth provider's URL rather than storage. An earlier anonymous
 * user's data is moved to the new uid before the final Room–Firestore sync.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.SharedUser
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.firestore.DocumentSnapshot
import java.io.File
import java.time.Instant
import timber.log.Timber

// Stores the signed-in Firebase user locally, merging in the Firestore user doc if there is one
suspend fun FirebaseRepository.applyCurrentFirebaseUser(currentFirebaseUser: FirebaseUser, task: Task<DocumentSnapshot>, oldUser: CurrentUser?) {
    // Stays false on a failed fetch as well as on a missing document, so both are handled as a new
    // user.
    var userExists = false
    var displayName = currentFirebaseUser.displayName ?: application.getString(R.string.me)
    var profilePhoto: String? = null
    if (task.isSuccessful) {
        val document = task.result
        val data = document?.data // can be null
        if (data != null) {
            userExists = true
            val remoteDisplayName = data["displayName"] as String?
            if (!remoteDisplayName.isNullOrBlank()) {
                displayName = remoteDisplayName
            }
            profilePhoto = data["profilePhoto"] as String?
        }
    }

    Timber.v("Inserting new current user")
    val instant = Instant.now()
    // A blank stored photo name is saved as null, so later checks only need to test for null.
    val currentUser = CurrentUser(
        currentUserId = currentFirebaseUser.uid,
        displayName = displayName,
        profilePhoto = profilePhoto.takeUnless { it.isNullOrBlank() },
        isAnonymous = currentFirebaseUser.isAnonymous,
        lastUpdate = instant,
    )

    livePreferenceDao.insert(currentUser)

    // Only new, non-anonymous users push their name; an existing document keeps its remote name.
    if (!userExists && !currentFirebaseUser.isAnonymous && currentUser.displayName.isNotBlank()) {
        updateUserName(currentUser.displayName, instant)
    }

    if (!currentFirebaseUser.isAnonymous) {
        getDeviceToken()
        subscribeToSyncDataTopic()
    }

    addRatesListener()

    // The row takes the auth display name, not a remote one, since it is only built when no remote
    // document was found.
    val newSharedUser = if (userExists || currentFirebaseUser.isAnonymous) {
        null
    } else {
        Timber.v("Adding current shared user")
        SharedUser(
            userId = currentFirebaseUser.uid,
            name = currentFirebaseUser.displayName ?: application.getString(R.string.me),
            photo = null,
            lastUpdate = instant,
        )
    }

    // Skipping a uid that is already stored keeps repeated sign-ins from inserting the same shared
    // user twice.
    if (newSharedUser != null && !sharedUserDao.isSharedUserInDatabase(newSharedUser.userId)) {
        sharedUserDao.insert(newSharedUser)
    }

    // download image if there is one
    val photoUrl = currentFirebaseUser.photoUrl
    // New users take the provider's photo URL; existing users fetch their stored file name from
    // their own storage folder.
    if (!userExists && !currentFirebaseUser.isAnonymous && photoUrl != null) {
        downloadProfilePhoto(currentUser, newSharedUser, photoUrl)
    } else if (!currentFirebaseUser.isAnonymous && !profilePhoto.isNullOrBlank()) {
        val file = File(imageDirectory, profilePhoto)
        val baseDirPath = File(imageDirectory, "").canonicalPath
        // A name such as "../x" that resolves outside imageDirectory is rejected; the trailing
        // separator stops a sibling folder like "images2" from matching "images".
        if (file.canonicalPath.startsWith(baseDirPath + File.separator)) {
            val ref = userProfilePhotoRef(currentFirebaseUser.uid).child(profilePhoto)
            // The download finishes after this function returns, so the photo reaches the local
            // record later, through the success listener.
            ref.getFile(file)
                .addOnSuccessListener { onUserImageDownloaded(it, currentUser, file, instant) } // updates current user with the photo
                .addOnFailureListener { Timber.v("User image file download failed: $it") } // nothing to do here
        } else {
            Timber.e("User image file name resolves outside the image directory, skipping download")
        }
    }

    // if old anonymous user existed...
    val oldId = oldUser?.currentUserId
    // Data is migrated only from an anonymous predecessor with a different uid; the same uid means
    // the anonymous account itself was kept.
    if (oldUser != null && oldId != null && oldUser.isAnonymous && oldId != currentFirebaseUser.uid) {
        updateAnonymousDataAfterLogin(oldId, currentFirebaseUser.uid)
    }

    syncRoomAndFirestore()

}
