/*
 * Replaces the current user's profilePhoto with the path of the downloaded file and keeps the
 * other fields.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.CurrentUser
import java.io.File
import java.time.Instant
import timber.log.Timber

fun FirebaseRepository.updateUserWithDownloadedImage(newCurrentUser: CurrentUser, localFile: File, lastUpdate: Instant) {
    val uri: Uri = Uri.parse(localFile.absolutePath)
    val user = CurrentUser(
        currentUserId = newCurrentUser.currentUserId,
        displayName = newCurrentUser.displayName,
        profilePhoto = uri.toString(),
        isAnonymous = newCurrentUser.isAnonymous,
        lastUpdate = lastUpdate,
    )
    Timber.v("Updating current user with new image details")
    livePreferenceDao.update(user)
}
