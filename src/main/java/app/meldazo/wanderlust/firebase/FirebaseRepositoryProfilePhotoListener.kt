/*
 * Builds a success callback for a Firebase Storage download of the user image file. When called,
 * it launches a coroutine on the IO dispatcher that updates the current user's row with the new
 * display name, the downloaded file's path and the Firestore timestamp.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.CurrentUser
import com.google.firebase.storage.FileDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.time.Instant

fun FirebaseRepository.profilePhotoDownloadListener(
    currentUserImmutable: CurrentUser,
    displayName: String,
    localFile: File,
    firestoreLastUpdate: Instant
): (FileDownloadTask.TaskSnapshot) -> Unit {
    return {
        Timber.v("Successfully downloaded user image file")
        CoroutineScope(Dispatchers.IO).launch {
            // The ID and anonymous flag are copied from the user passed in, and the other fields
            // come from the arguments.
            val updatedCurrentUser = CurrentUser(
                currentUserImmutable.currentUserId,
                displayName,
                Uri.parse(localFile.absolutePath).toString(),
                currentUserImmutable.isAnonymous,
                firestoreLastUpdate
            )
            Timber.v("Updating current user with new image details")
            livePreferenceDao.update(updatedCurrentUser)
        }
    }
}
