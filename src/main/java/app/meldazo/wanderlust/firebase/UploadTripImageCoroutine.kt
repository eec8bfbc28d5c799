/*
 * Uploads a trip's local image to Firebase Storage, then writes the stored file name onto the
 * trip's Firestore document. Before the upload starts, the pending upload is saved as an
 * ImageToUpload row. That row is deleted only after the file upload succeeds.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import androidx.core.content.FileProvider
import app.meldazo.wanderlust.database.ImageToUpload
import app.meldazo.wanderlust.utils.IMAGE_TYPE_TRIP
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FieldValue
import java.io.File
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

fun FirebaseRepository.uploadTripImageCoroutine(
    lastUpdate: Instant,
    tripId: String,
    localUriString: String,
    userId: String,
    savedImageToUpload: ImageToUpload?,
){
    Timber.v("Uploading trip image to Firebase Storage")

    // Timestamp throws on out-of-range seconds or nanos, and a failed conversion becomes null. For
    // example, an Instant 1.5 s after the epoch becomes Timestamp(1, 500000000).
    val timestamp: Timestamp? = try {
        Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
    } catch (e: Exception){
        Timber.e("Could not convert trip last update to Firebase Timestamp")
        null
    }

    val trip = tripDao.getTrip(tripId) ?: return
    // A missing trip or a null timestamp ends the upload before any row is recorded.
    if (timestamp == null) { return }
    val localUri = Uri.parse(localUriString)
    // The last path segment names the database row, the file under imageDirectory and the storage
    // child. A URI without one ends the upload here.
    val fileName = localUri.lastPathSegment ?: return
    val uploadInstant = Instant.now()

    //Record the pending upload in the database before starting it
    val imageToUpload = ImageToUpload(
        fileName,
        IMAGE_TYPE_TRIP,
        tripId,
        localUriString,
        userId,
        lastUpdate,
        uploadInstant
    )
    // A row passed in is updated rather than inserted again, so each pending upload keeps one row.
    if(savedImageToUpload == null) { imageToUploadDao.insert(imageToUpload) }
    else { imageToUploadDao.update(imageToUpload) }

    val imageFile = File(imageDirectory, fileName)

    val imageUri = FileProvider.getUriForFile(
        application,
        "app.meldazo.wanderlust.fileprovider",
        imageFile
    )

    val imageStorageRef = tripImagesRef(userId).child(fileName)
    val uploadTask = imageStorageRef.putFile(imageUri)

    uploadTask.addOnSuccessListener {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Trip image file uploaded to Firebase storage")
            // The pending row is removed before the Firestore update is attempted, so it is gone
            // even if that update fails.
            imageToUploadDao.delete(imageToUpload)
            val updateMap = HashMap<String, Any?>()
            updateMap["storedTripImage"] = fileName
            updateMap["uploadingImage"] = false
            // lastUpdate keeps the trip's own time, while firestoreUpdate is filled in by the
            // server.
            updateMap["lastUpdate"] = timestamp
            updateMap["firestoreUpdate"] = FieldValue.serverTimestamp()
            tripsRef(userId).document(trip.tripId)
                .update(updateMap)
                .addOnSuccessListener(TripImageDetailsSuccessListener())
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        TripImageDetailsFailureCoroutine(e, imageStorageRef).run()
                    }
                }
        }
    }.addOnFailureListener {
        // A failed storage upload only logs, and the ImageToUpload row saved earlier stays in the
        // database.
        Timber.v("Trip image file upload failed: $it")
    }
}
