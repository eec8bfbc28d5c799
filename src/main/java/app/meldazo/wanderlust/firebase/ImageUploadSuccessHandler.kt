package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.ImageToUpload
import com.google.firebase.Timestamp
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.UploadTask
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Called when the user image file was successfully uploaded to Firebase Storage.  Deletes it from
 * the ImageToUpload table then updates the Firestore User doc with the new file name.  If that
 * update fails, the uploaded file is deleted from storage.
 */
class ImageUploadSuccessHandler(private val repository: FirebaseRepository,
                                private val imageToUpload: ImageToUpload,
                                private val firestoreImageName: String,
                                private val firestoreLastUpdate: Timestamp,
                                private val userId: String,
                                private val imageRef: StorageReference) :
    Function1<UploadTask.TaskSnapshot, Unit> {

    override fun invoke(p1: UploadTask.TaskSnapshot) {

        // Task listeners run on the main thread by default, so the Room and Firestore work moves
        // to IO.
        CoroutineScope(Dispatchers.IO).launch {

            Timber.v("User image file uploaded to Firebase storage")
            // The queued upload is removed before the doc write, so it stays removed even if that
            // write fails.
            repository.imageToUploadDao.delete(imageToUpload)
            val userData = hashMapOf(
                "profilePhoto" to firestoreImageName,
                "lastUpdate" to firestoreLastUpdate
            )
            // merge() changes only profilePhoto and lastUpdate on the user doc.
            repository.userDocRef(userId).set(userData, SetOptions.merge())
                .addOnSuccessListener {
                    Timber.v("User image details successfully updated on Firestore")
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        Timber.e("Failed to update user image details on Firestore: ${e.message}")
                        // Removes the uploaded file so Storage holds no photo that the user doc
                        // does not name.
                        imageRef.delete()

                    }
                }
        }
    }
}
