/*
 * Starts a Storage download of a trip's image after recording it as pending. A saved pending row
 * is reused; otherwise a new one is built and inserted. The old local image is then deleted and
 * the file is fetched into the repository's image directory. On success
 * ImageDownloadSuccessListener saves the file to the trip; on failure ImageDownloadFailureHandler,
 * on an IO coroutine, decides whether the pending row is dropped.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.utils.IMAGE_TYPE_TRIP
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.time.Instant

class DownloadTripImage (
    private val savedImageToDownload: ImageToDownload?,
    private val firestoreTripImage: String,
    private val trip: Trip,
    private val userId: String,
    private val repository: FirebaseRepository,
    private val oldImage: String?
    ): suspend (CoroutineScope) -> StorageTask<FileDownloadTask.TaskSnapshot> {
    override suspend fun invoke(scope: CoroutineScope): StorageTask<FileDownloadTask.TaskSnapshot> {
        Timber.v("Downloading new trip image from Firebase")
        val imageToDownload = savedImageToDownload
            ?: ImageToDownload(firestoreTripImage, IMAGE_TYPE_TRIP, trip.tripId, userId, Instant.now())

        // The row is written before the download starts, so it stays recorded if the download
        // fails with an error the failure handler leaves in place.
        if (savedImageToDownload == null)
            repository.imageToDownloadDao.insert(imageToDownload)
        else
            repository.imageToDownloadDao.update(imageToDownload)

        deleteImage(oldImage)
        val imageRef = repository.tripImagesRef(userId).child(firestoreTripImage)

        // The local file takes the final name part of the Storage object.
        val localFile = File(repository.imageDirectory, File(firestoreTripImage).name)
        return imageRef.getFile(localFile).addOnSuccessListener {
            ImageDownloadSuccessListener(repository, imageToDownload, trip, localFile, firestoreTripImage).onSuccess(it)
        }.addOnFailureListener {
        CoroutineScope(Dispatchers.IO).launch {
            ImageDownloadFailureHandler(
                it,
                repository,
                imageToDownload
            ).invoke(this)
        }
        }
    }
}
