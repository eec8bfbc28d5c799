/*
 * Handles a finished trip image download by logging it and passing the pending row, trip, local
 * file and Storage name to saveDownloadedTripImage on a new IO coroutine. onSuccess returns at
 * once, and the database write runs afterwards in a scope of its own.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.Trip
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FileDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File

class ImageDownloadSuccessListener (
    private val repository: FirebaseRepository,
    private val imageToDownload: ImageToDownload,
    private val trip: Trip,
    private val localFile: File,
    private val firestoreTripImage: String
    ): OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: FileDownloadTask.TaskSnapshot?) {
        Timber.v("Successfully downloaded trip image file")
        CoroutineScope(Dispatchers.IO).launch {
            saveDownloadedTripImage(repository, imageToDownload, trip, localFile, firestoreTripImage)
        }
    }
}
