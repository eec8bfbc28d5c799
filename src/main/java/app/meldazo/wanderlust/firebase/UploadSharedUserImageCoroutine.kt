/*
 * Uploads a shared user's local image to Firebase Storage, then writes the image name and
 * timestamps to that user's Firestore document. Before the upload it follows the same steps as the
 * expense uploader, except that an existing ImageToUpload row is left unchanged. After the file
 * upload succeeds, a coroutine on Dispatchers.IO deletes the local ImageToUpload row and updates
 * the Firestore document. If that update fails, the uploaded Storage object is deleted. A failed
 * file upload keeps the row and only logs.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import androidx.core.content.FileProvider
import app.meldazo.wanderlust.database.ImageToUpload
import app.meldazo.wanderlust.utils.IMAGE_TYPE_SHARED_USER
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

internal class UploadSharedUserImageCoroutine(
    private val lastUpdate: Instant,
    private val repository: FirebaseRepository,
    private val sharedUserId: String,
    private val localUriString: String,
    private val userId: String,
    private val savedImageToUpload: ImageToUpload?
) {
    fun run() {
        Timber.v("Uploading shared user image to Firebase Storage")
        val firestoreLastUpdate: Timestamp? = try {
            Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
        } catch (e: Exception) {
            Timber.e("Could not convert shared user last update to Firebase Timestamp")
            null
        }

        val sharedUser = repository.sharedUserDao.getSharedUserById(sharedUserId)
        if (sharedUser != null && firestoreLastUpdate != null) {
            val imageName = Uri.parse(localUriString).lastPathSegment
            if (imageName != null) {
                val imageToUpload = ImageToUpload(
                    firestoreImageName = imageName,
                    imageType = IMAGE_TYPE_SHARED_USER,
                    sourceId = sharedUserId,
                    localUri = localUriString,
                    userId = userId,
                    lastUpdate = lastUpdate,
                    lastUploadAttempt = Instant.now()
                )
                // Only inserts; a row saved by an earlier attempt keeps its old lastUploadAttempt.
                if (savedImageToUpload == null) repository.imageToUploadDao.insert(imageToUpload)
                val file = File(repository.imageDirectory, imageName)
                val uri = FileProvider.getUriForFile(
                    repository.application,
                    "app.meldazo.wanderlust.fileprovider",
                    file
                )
                val storageReference =
                    repository.sharedUserImagesRef(userId).child(imageName)
                val uploadTask = storageReference.putFile(uri)
                uploadTask.addOnSuccessListener {
                    // Task listeners run on the main thread by default, so the DAO delete and the
                    // Firestore call are moved to an IO coroutine.
                    CoroutineScope(Dispatchers.IO).launch {
                        repository.imageToUploadDao.delete(imageToUpload)
                        // uploadingImage is set to false only here, after the file is in Storage;
                        // firestoreUpdate is filled in by the server, while lastUpdate carries the
                        // client's time.
                        val map = HashMap<String, Any>()
                        map["storedUserImage"] = imageName
                        map["uploadingImage"] = false
                        map["lastUpdate"] = firestoreLastUpdate
                        map["firestoreUpdate"] = FieldValue.serverTimestamp()
                        // The document is keyed by sharedUser.userId from the loaded row, not by
                        // sharedUserId.
                        repository.sharedUsersRef(userId).document(sharedUser.userId).update(map)
                            .addOnSuccessListener {
                                Timber.v("Shared user image details successfully updated on Firestore")
                            }
                            .addOnFailureListener { e ->
                                CoroutineScope(Dispatchers.IO).launch {
                                    Timber.e("Failed to update shared user image details on Firestore: ${e.message}")
                                    // Deleting the Storage object undoes the upload when Firestore
                                    // did not record it; the local row has already been deleted by
                                    // then.
                                    storageReference.delete()
                                }
                            }
                    }
                }.addOnFailureListener {
                    Timber.v("Shared user image file upload failed: $it")
                }
            }
        }
    }
}
