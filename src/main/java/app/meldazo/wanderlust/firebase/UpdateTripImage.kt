/*
 * Completes a trip image download: it removes the pending-download record, then saves a copy of
 * the trip whose image fields hold the downloaded file's local path and its storage name, with
 * every other field copied unchanged.
 */
package app.meldazo.wanderlust.firebase

import android.net.Uri
import app.meldazo.wanderlust.database.ImageToDownload
import app.meldazo.wanderlust.database.Trip
import java.io.File
import timber.log.Timber

suspend fun FirebaseRepository.updateTripImage(
    imageToDownload: ImageToDownload,
    trip: Trip,
    localFile: File,
    firestoreTripImage: String
) {
    // The pending record is removed before the trip row is updated.
    imageToDownloadDao.delete(imageToDownload)

    val updatedTrip =
        Trip(
            trip.tripId,
            trip.tripName,
            trip.tripStart,
            trip.tripEnd,
            Uri.parse(localFile.absolutePath).toString(),
            firestoreTripImage,
            trip.homeCurrency,
            trip.tripBudget,
            trip.owner,
            trip.lastUpdate
        )

    Timber.v("Updating trip with new image details")
    tripDao.update(updatedTrip)
}
