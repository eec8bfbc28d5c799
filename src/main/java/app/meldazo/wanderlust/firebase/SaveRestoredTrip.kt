package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.Trip
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber
import java.io.File
import java.time.Instant
import java.time.LocalDate

/**
 * Writes a restored trip to Room once its image is on disk. tripImage points at the local file,
 * and storedTripImage keeps the Firestore image name.
 */
class SaveRestoredTrip (
    private val firestoreTrip: FirestoreTrip,
    private val tripStart: LocalDate,
    private val tripEnd: LocalDate?,
    private val localFile: File,
    private val tripLastUpdate: Instant,
    private val repository: FirebaseRepository
): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Dates and the last-update time are passed in already parsed. Every other field comes
        // straight from the Firestore copy, whose required fields restoreTrip has checked.
        val trip = Trip(
            firestoreTrip.tripId!!,
            firestoreTrip.tripName!!,
            tripStart,
            tripEnd,
            Uri.parse(localFile.absolutePath).toString(),
            firestoreTrip.storedTripImage,
            firestoreTrip.homeCurrency!!,
            firestoreTrip.tripBudget,
            firestoreTrip.owner!!,
            tripLastUpdate
        )
        Timber.v("Updating trip with new image details")
        repository.tripDao.update(trip)
    }
}
