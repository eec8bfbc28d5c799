/*
 * Logs a failed Firestore trip image update, then deletes the image at imageRef from Storage.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.storage.StorageReference
import timber.log.Timber

internal class TripImageDetailsFailureCoroutine(private val e: Exception, private val imageRef: StorageReference) {
    fun run() {
        Timber.e("Failed to update trip image details on Firestore: ${e.message}")
        imageRef.delete()
    }
}
