package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.Trip
import com.google.firebase.storage.StorageException
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.io.File

//Handles a download failure. If the image can no longer be downloaded from Firebase then clears it from the ImageToDownload table.
//Other errors leave it in place so the download can be retried
class ImageDownloadFailureHandler (
    private val e: Exception,
    private val repository: FirebaseRepository,
    private val imageToDownload: ImageToDownload
    ): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Only a StorageException is expected here. Any other exception type fails this cast
        // before anything is logged or deleted.
        val errorCode = (e as StorageException).errorCode
        Timber.v("Trip image file download failed: ${e.message}")
        when (errorCode) {
            // A bad checksum or a missing permission will not succeed on retry, so the pending row
            // is dropped.
            StorageException.ERROR_INVALID_CHECKSUM, StorageException.ERROR_NOT_AUTHORIZED -> {
                repository.imageToDownloadDao.delete(imageToDownload)
            }
            // The object, bucket or project no longer exists in Storage, so the download is
            // abandoned.
            StorageException.ERROR_OBJECT_NOT_FOUND, StorageException.ERROR_BUCKET_NOT_FOUND, StorageException.ERROR_PROJECT_NOT_FOUND -> {
                repository.imageToDownloadDao.delete(imageToDownload)
            }
        }
    }
}//class ImageDownloadFailureHandler

//Saves downloaded trip image to Room Database
suspend fun saveDownloadedTripImage(
    repository: FirebaseRepository,
    imageToDownload: ImageToDownload,
    trip: Trip,
    localFile: File,
    firestoreTripImage: String
) {
    // tripImage takes the local file path, and firebaseTripImage records the Storage name the
    // file came from.
    repository.updateTripImage(imageToDownload, trip, localFile, firestoreTripImage)
}//suspend fun saveDownloadedTripImage
