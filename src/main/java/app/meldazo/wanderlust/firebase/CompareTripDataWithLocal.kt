package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import java.time.LocalDate
import java.time.format.DateTimeParseException
import timber.log.Timber

/**
 * Brings one Firestore trip document into Room, with its country budgets and shared trip details.
 * Room keeps its copy when that is newer. A new Firestore image is downloaded for premium users;
 * with uploadLocalImageIfFirestoreNull, a local image that Firestore lacks is uploaded. The trip id
 * of every processed document is added to tripIds.
 */
internal suspend fun FirebaseRepository.compareTripDataWithLocal(
    doc: DocumentSnapshot,
    userId: String,
    uploadLocalImageIfFirestoreNull: Boolean,
    tripIds: MutableList<String>
) {
    // Snapshots holding local writes the server has not yet confirmed are skipped.
    if (doc.metadata.hasPendingWrites()) return
    Timber.v("Analysing Firestore trip")

    val fsTrip = doc.toObject(FirestoreTrip::class.java)
        ?: return Timber.e("Error converting trip document to Firestore trip object")
    val tripId = fsTrip.tripId
    val tripName = fsTrip.tripName
    val homeCurrency = fsTrip.homeCurrency
    val owner = fsTrip.owner
    val lastUpdate = fsTrip.lastUpdate
    val firestoreUpdate = fsTrip.firestoreUpdate
    if (tripId == null || tripName == null || homeCurrency == null || owner == null
        || lastUpdate == null || firestoreUpdate == null
    ) {
        return Timber.e("Firestore trip missing required fields to update Room")
    }
    val fsTripLastUpdate = Instant.ofEpochSecond(lastUpdate.seconds, lastUpdate.nanoseconds.toLong())
    val localTrip = tripDao.getTrip(tripId)

    if (fsTrip.deleted) {
        if (localTrip != null) {
            Timber.v("Deleting trip and child expenses, country budgets and shared trip details")
            deleteImage(localTrip.tripImage)
            tripDao.deleteTripById(tripId)
            // If this was the current trip, the next trip becomes the current one
            if (livePreferenceDao.getCurrentTripImmutable()?.tripId == tripId) {
                val nextTrip = tripDao.getNextTrip()
                if (nextTrip != null) roomRepository.insertCurrentTrip(nextTrip.tripId)
                else roomRepository.deleteCurrentTrip()
            }
        }
        tempExpenseDao.deleteExpensesForTrip(tripId)
        tempSharedTripDetailsDao.deleteSharedTripDetailsForTrip(tripId)
        tempDebtSettlementDao.deleteDebtSettlementsForTrip(tripId)
        checkSharedUsersToBeDeleted()
    } else {
        var roomTrip = localTrip
        if (localTrip == null || fsTripLastUpdate >= localTrip.lastUpdate) {
            // An unparsable date is stored as null rather than dropping the whole trip.
            val tripStart = fsTrip.tripStart?.let {
                try { LocalDate.parse(it) } catch (e: DateTimeParseException) { null }
            }
            val tripEnd = fsTrip.tripEnd?.let {
                try { LocalDate.parse(it) } catch (e: DateTimeParseException) { null }
            }
            val fsImage = fsTrip.storedTripImage
            // The local image is kept unless Firestore names another image that can be downloaded.
            val downloadImage = fsImage != null && fsImage != localTrip?.firebaseTripImage
                    && subscriptionStatusDao.hasPremium()
            roomTrip = Trip(
                tripId, tripName, tripStart, tripEnd,
                if (downloadImage) null else localTrip?.tripImage,
                if (downloadImage) null else localTrip?.firebaseTripImage,
                homeCurrency, fsTrip.tripBudget, owner, fsTripLastUpdate
            )
            if (localTrip == null) {
                Timber.v("Inserting trip with Firestore data")
                tripDao.insert(roomTrip)
            } else if (localTrip != roomTrip) {
                Timber.v("Updating trip with Firestore data")
                tripDao.update(roomTrip)
            }
            analyseCountryBudgets(fsTrip, fsTripLastUpdate)
            analyseSharedTripDetails(fsTrip, fsTripLastUpdate)
            // Add any pending rows that were waiting for this trip
            checkTempExpenses()
            checkTempDebtSettlements()
            if (downloadImage) downloadTripImage(null, localTrip?.tripImage, roomTrip, fsImage, userId)
        } else {
            Timber.v("Room already has the latest trip data")
        }
        val localImage = roomTrip.tripImage
        if (fsTrip.storedTripImage == null && uploadLocalImageIfFirestoreNull
            && !localImage.isNullOrBlank() && !localImage.startsWith("placeholder")
        ) {
            uploadTripImage(null, localImage, userId, tripId, roomTrip.lastUpdate)
        }
    }
    tripIds += tripId
    firestoreUpdateDao.update(
        FirestoreUpdate(
            "trip",
            Instant.ofEpochSecond(firestoreUpdate.seconds, firestoreUpdate.nanoseconds.toLong())
        )
    )
}
