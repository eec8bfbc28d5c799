/*
 * Success handler for a profile photo download, which moves the local record update onto
 * Dispatchers.IO.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.CurrentUser
import com.google.firebase.storage.FileDownloadTask
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

fun FirebaseRepository.onUserImageDownloaded(taskSnapshot: FileDownloadTask.TaskSnapshot, newCurrentUser: CurrentUser, localFile: File, lastUpdate: Instant) {
    Timber.v("Successfully downloaded user image file")
    // A fresh scope tied to no lifecycle; the job is neither awaited nor cancelled here.
    CoroutineScope(Dispatchers.IO).launch {
        updateUserWithDownloadedImage(newCurrentUser, localFile, lastUpdate)
    }
}
