/*
 * Downloads an expense's image from cloud storage into the local image directory, but only for a
 * signed-in user with premium status and a bare file name. On success, a background IO coroutine
 * stores the local path on the expense, caches the image and posts the file with its path. Every
 * rejected or failed attempt sets downloadExpenseImageError to true.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

suspend fun FirebaseRepository.downloadExpenseImage(
    storedFirestoreImage: String,
    expenseId: String
) {
    Timber.v("stored firestore image is: $storedFirestoreImage")
    Timber.v("image directory is: ${imageDirectory}")

    val userId = userId()

    if (userId == null || !subscriptionStatusDao.hasPremium()) {
        Timber.v("User doesn't have a premium subscription")
        downloadExpenseImageError.postValue(true)
        return
    }

    val imageFileName = File(storedFirestoreImage).name
    // File(...).name keeps only the last path segment, so "a/b.jpg" gives "b.jpg", which differs
    // from the input and is rejected; this and the "."/".." checks keep localFile directly inside
    // imageDirectory.
    if (imageFileName != storedFirestoreImage || imageFileName == "." || imageFileName == "..") {
        Timber.v("Invalid expense image name")
        downloadExpenseImageError.postValue(true)
        return
    }

    Timber.v("Downloading image")
    val localFile = File(
        imageDirectory,
        imageFileName
    )

    expenseImagesRef(userId).child(storedFirestoreImage).getFile(localFile)
        .addOnSuccessListener {

            Timber.v("Successfully downloaded expense image file")

            // Database and cache work runs off the listener's thread, so results are posted with
            // postValue.
            CoroutineScope(Dispatchers.IO).launch {
                val localFileUri = Uri.parse(localFile.absolutePath).toString()

                expenseDao.updateExpenseImage(localFileUri, expenseId)
                insertCachedImage(localFileUri, localFile)

                downloadedExpenseImage.postValue(Pair(localFile, localFileUri))
            }
        }
        .addOnFailureListener { exception ->
            Timber.v("Expense image file download failed: $exception")
            downloadExpenseImageError.value = true
        }
}
