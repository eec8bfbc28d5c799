/*
 * Uploads an expense's local image to Firebase Storage after recording the pending upload in the
 * local database. run converts lastUpdate to a Firestore Timestamp, loads the expense, takes the
 * image name from the local URI and saves an ImageToUpload row. It then puts the file from the
 * app's image directory under the user's expense image path. On success, ExpenseImageUploadHandler
 * receives the row, name, timestamp, expense and storage reference; on failure only a log line is
 * written.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import androidx.core.content.FileProvider
import app.meldazo.wanderlust.database.ImageToUpload
import app.meldazo.wanderlust.utils.IMAGE_TYPE_EXPENSE
import com.google.firebase.Timestamp
import java.io.File
import java.time.Instant
import timber.log.Timber

internal class UploadExpenseImageCoroutine(
    private val lastUpdate: Instant,
    private val repository: FirebaseRepository,
    private val expenseId: String,
    private val localUriString: String,
    private val userId: String,
    private val savedImageToUpload: ImageToUpload?
) {
    fun run() {
        Timber.v("Uploading expense image to Firebase Storage")
        // Timestamp keeps seconds and nanoseconds separately, so an Instant of 10 s and 500 ns
        // becomes Timestamp(10, 500); if the constructor throws, the result is null and nothing is
        // uploaded.
        val firestoreLastUpdate: Timestamp? = try {
            Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
        } catch (e: Exception) {
            Timber.e("Could not convert expense last update to Firebase Timestamp")
            null
        }

        val expense = repository.expenseDao.getExpense(expenseId)
        // A missing expense or timestamp ends run silently, with no row saved and no upload.
        if (expense != null && firestoreLastUpdate != null) {
            // The last path segment names both the local file and the Storage object, e.g.
            // .../images/photo1.jpg gives photo1.jpg.
            val imageName = Uri.parse(localUriString).lastPathSegment
            if (imageName != null) {
                val imageToUpload = ImageToUpload(
                    firestoreImageName = imageName,
                    imageType = IMAGE_TYPE_EXPENSE,
                    sourceId = expenseId,
                    localUri = localUriString,
                    userId = userId,
                    lastUpdate = lastUpdate,
                    lastUploadAttempt = Instant.now()
                )
                // A row saved by an earlier attempt is updated rather than inserted, which
                // refreshes its lastUploadAttempt.
                if (savedImageToUpload == null) repository.imageToUploadDao.insert(imageToUpload)
                else repository.imageToUploadDao.update(imageToUpload)
                val file = File(repository.imageDirectory, imageName)
                val uri = FileProvider.getUriForFile(
                    repository.application,
                    "app.meldazo.wanderlust.fileprovider",
                    file
                )
                val storageReference =
                    repository.expenseImagesRef(userId).child(imageName)
                val uploadTask = storageReference.putFile(uri)
                uploadTask
                    .addOnSuccessListener(
                        ExpenseImageUploadHandler(
                            repository = repository,
                            imageToUpload = imageToUpload,
                            firestoreImageName = imageName,
                            firestoreLastUpdate = firestoreLastUpdate,
                            userId = userId,
                            expense = expense,
                            imageRef = storageReference
                        )
                    )
                    .addOnFailureListener {
                        Timber.v("Expense image file upload failed")
                    }
            }
        }
    }
}
