/*
 * Downloads a shared user's image from cloud storage and records its local path on that user. A
 * pending-download record is saved first, and the old local image is deleted before the download
 * starts. The storage task is returned so the caller can follow or attach to it. A successful
 * download removes the pending record and rewrites the shared user. A failed download removes the
 * record only for certain storage error codes; any other code leaves it stored.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.utils.IMAGE_TYPE_SHARED_USER
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.storage.FileDownloadTask
import com.google.firebase.storage.StorageException
import com.google.firebase.storage.StorageTask
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

suspend fun FirebaseRepository.downloadSharedUserImage(
    savedImageToDownload: ImageToDownload?,
    firestoreSharedUserImage: String,
    sharedUser: SharedUser,
    userId: String,
    oldImage: String?
): StorageTask<FileDownloadTask.TaskSnapshot> {

    Timber.v("Downloading new shared user image from Firebase")

    // Reuses the saved record, keeping its original timestamp, or builds a new one stamped with
    // the current time.
    val imageToDownload =
        savedImageToDownload ?: ImageToDownload(
            firestoreSharedUserImage,
            IMAGE_TYPE_SHARED_USER,
            sharedUser.userId,
            userId,
            Instant.now()
        )

    // Inserts when no record existed and updates otherwise, so one image never gets two rows.
    if (savedImageToDownload == null) {
        imageToDownloadDao.insert(imageToDownload)
    } else {
        imageToDownloadDao.update(imageToDownload)
    }

    deleteImage(oldImage)

    val imageRef =
        sharedUserImagesRef(userId).child(firestoreSharedUserImage)

    val localFile = File(
        imageDirectory,
        File(firestoreSharedUserImage).name
    )

    return imageRef.getFile(localFile)
        .addOnSuccessListener {


            Timber.v("Successfully downloaded shared user image file")
            CoroutineScope(Dispatchers.IO).launch {
                imageToDownloadDao.delete(imageToDownload)

                // Copies the id, name and lastUpdate from the given user and stores the new local
                // path and storage image name.
                val updatedUser =
                    SharedUser(
                        sharedUser.userId,
                        sharedUser.name,
                        Uri.parse(localFile.absolutePath).toString(),
                        null,
                        firestoreSharedUserImage,
                        false,
                        sharedUser.lastUpdate
                    )

                Timber.v("Updating shared user with new image details")
                sharedUserDao.update(updatedUser)
            }
        }
        .addOnFailureListener { exception ->
            CoroutineScope(Dispatchers.IO).launch {

                val storageException = exception as StorageException
                val errorCode = storageException.errorCode
                Timber.v("Shared user image file download failed: ${exception.message}")

                // Any error code not listed matches no branch, so its pending record is kept.
                when (errorCode) {

                    StorageException.ERROR_OBJECT_NOT_FOUND,
                    StorageException.ERROR_BUCKET_NOT_FOUND,
                    StorageException.ERROR_PROJECT_NOT_FOUND -> {
                        imageToDownloadDao.delete(imageToDownload)
                    }

                    // These codes lead to the same deletion as the not-found codes above.
                    StorageException.ERROR_NOT_AUTHORIZED,
                    StorageException.ERROR_INVALID_CHECKSUM -> {
                        imageToDownloadDao.delete(imageToDownload)
                    }

                }
            }
        }
}
