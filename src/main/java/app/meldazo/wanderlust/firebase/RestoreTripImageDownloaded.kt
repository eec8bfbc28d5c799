/*
 * Handles a finished image download during a trip restore by saving the trip with the downloaded
 * file as its image. The parsed dates, last-update time and local file are passed unchanged to
 * SaveRestoredTrip. It runs on a new IO coroutine, so the success callback returns without waiting
 * for the database update.
 */
package app.meldazo.wanderlust.firebase

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.storage.FileDownloadTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.time.Instant
import java.time.LocalDate

class RestoreTripImageDownloaded (
    private val firestoreTrip: FirestoreTrip,
    private val tripStart: LocalDate,
    private val tripEnd: LocalDate?,
    private val localFile: File,
    private val tripLastUpdate: Instant,
    private val repository: FirebaseRepository
    ): OnSuccessListener<FileDownloadTask.TaskSnapshot> {
    override fun onSuccess(snapshot: FileDownloadTask.TaskSnapshot?) {
        Timber.v("Successfully downloaded trip image file")
        CoroutineScope(Dispatchers.IO).launch {
            SaveRestoredTrip(
                firestoreTrip,
                tripStart,
                tripEnd,
                localFile,
                tripLastUpdate,
                repository
            ).invoke(this)
        }
    }//override fun onSuccess
}//class RestoreTripImageDownloaded
