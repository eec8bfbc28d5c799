package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.Timestamp
import com.google.firebase.firestore.Source
import java.io.File
import java.time.Instant
import java.time.LocalDate
import java.time.Period
import java.time.format.DateTimeParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Restores soft-deleted Firestore data into Room. Every public method returns at once and does its
 * work in a new IO coroutine, so callers learn of failures only through the error flags posted
 * here.
 */
class FirebaseRepository(
    private val roomRepository: RoomRepository,
    private val tripDao: TripDao,
    private val subscriptionStatusDao: SubscriptionStatusDao,
    private val imageDirectory: File
) {
    /**
     * Searches Firestore for expenses marked as deleted within the last 30 days.
     */
    fun searchForDeletedExpenses() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted expenses")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted expenses: user is not signed in")
                // postValue is used because this runs on an IO thread, not the main thread.
                recoveredDataError.postValue(true)
                return@launch
            }

            // Only documents whose firestoreUpdate is later than this are returned. For example,
            // run at noon on the 31st of a month, the cutoff is noon on the 1st.
            val cutoff = Instant.now().minus(Period.ofDays(30))

            val expenseList = mutableListOf<String>()

            // Firestore requires the first orderBy to be on the field used in the range filter, so
            // firestoreUpdate appears in both. Source.SERVER skips the local cache, so a cached
            // copy never stands in for the server result.
            expensesRef(userId)
                .whereEqualTo("deleted", true)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    deletedExpensesFetched(expenseList, it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        deletedExpensesFetchFailed(e)
                    }
                }
        }
    }

    /**
     * Searches Firestore for debt settlements marked as deleted within the last 30 days.
     */
    fun searchForDeletedDebtSettlements() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted debt settlements")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted debt settlements: user is not signed in")
                recoveredDataError.postValue(true)
                return@launch
            }

            val cutoff = Instant.now().minus(Period.ofDays(30))

            val debtSettlementList = mutableListOf<String>()

            debtSettlementsRef(userId)
                .whereEqualTo("deleted", true)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    deletedDebtSettlementsFetched(debtSettlementList, userId, it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        deletedDebtSettlementsFetchFailed(e)
                    }
                }
        }
    }

    /**
     * Searches Firestore for payment methods marked as deleted within the last 30 days.
     */
    fun searchForDeletedPaymentMethods() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Searching for deleted payment methods")

            val userId = userId()

            if (userId == null) {
                Timber.e("Error retrieving deleted payment methods: user is not signed in")
                recoveredDataError.postValue(true)
                return@launch
            }

            val cutoff = Instant.now().minus(Period.ofDays(30))

            val paymentMethodList = mutableListOf<String>()

            paymentsRef(userId)
                .whereEqualTo("deleted", true)
                .whereGreaterThan(
                    "firestoreUpdate", Timestamp(
                        cutoff.epochSecond,
                        cutoff.nano
                    )
                )
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener {
                    deletedPaymentMethodsFetched(paymentMethodList, it)
                }
                .addOnFailureListener { e ->
                    CoroutineScope(Dispatchers.IO).launch {
                        deletedPaymentMethodsFetchFailed(e)
                    }
                }
        }
    }

    /**
     * Restores a deleted trip: inserts it into Room, analyses its country budgets and shared trip
     * details, then writes the trip back to Firestore. If the Firestore write fails, the trip is
     * removed from Room again.
     */
    fun restoreTrip(firestoreTrip: FirestoreTrip) {

        CoroutineScope(Dispatchers.IO).launch {

            Timber.v("Restoring deleted trip")

            val userId = userId()

            // Every field passed below as non-null is checked here. A trip missing any of them is
            // reported as a restore error and nothing is written.
            if (userId == null || firestoreTrip.tripId == null || firestoreTrip.tripName == null ||
                firestoreTrip.tripStart == null || firestoreTrip.homeCurrency == null ||
                firestoreTrip.owner == null || firestoreTrip.lastUpdate == null || firestoreTrip.firestoreUpdate == null
            ) {
                Timber.e("Firestore trip missing required fields to update Room")
                restoreTripError.postValue(true)
                return@launch
            }

            // One instant is shared by the Room row, the country budgets, the shared trip details
            // and the Firestore lastUpdate, so all of them carry the same update time.
            val tripLastUpdateInstant = Instant.now()

            /** Parse the trip start and end date strings **/
            val instantFromString = try {
                // LocalDate.parse expects ISO dates such as "2024-03-15". A bad start date aborts
                // the restore, but a bad end date only leaves the end date null.
                LocalDate.parse(firestoreTrip.tripStart)
            } catch (e: DateTimeParseException) {
                Timber.e("Could not parse trip start date string")
                restoreTripError.postValue(true)
                return@launch
            }

            var instantToString: LocalDate? = null
            if (firestoreTrip.tripEnd != null) {
                try {
                    instantToString = LocalDate.parse(firestoreTrip.tripEnd)
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse trip end date. Adding trip anyway")
                }
            }

            /** Download the stored trip image into a local [File], if there is one */
            val image: String? =

                if (firestoreTrip.storedTripImage == null) {
                    // No stored image means no local image value.
                    null
                } else {

                    // Only download the image for paying users
                    if (subscriptionStatusDao.hasPremium()) {
                        // Define a reference to the Firebase Cloud Storage image
                        val imageReference =
                            tripImagesRef(userId).child(firestoreTrip.storedTripImage)
                        // The local copy keeps the same file name as the stored image, inside
                        // imageDirectory.
                        val localFile = File(imageDirectory, firestoreTrip.storedTripImage)

                        // The download is asynchronous. The trip below is inserted with the fixed
                        // string value before the file exists, and tripImageDownloaded receives
                        // the local file once it arrives. Users without premium get the same value
                        // but no download.
                        imageReference.getFile(localFile)
                            .addOnSuccessListener {
                                tripImageDownloaded(
                                    firestoreTrip,
                                    instantFromString,
                                    instantToString,
                                    localFile,
                                    tripLastUpdateInstant
                                )
                            }.addOnFailureListener { e ->
                                Timber.v("Trip image file download failed: $e")
                            }
                    }

                    "placeholder1"
                }

            /** Insert the trip into Room */

            val trip = Trip(
                firestoreTrip.tripId,
                firestoreTrip.tripName,
                instantFromString,
                instantToString,
                image,
                firestoreTrip.storedTripImage,
                firestoreTrip.homeCurrency,
                firestoreTrip.tripBudget,
                firestoreTrip.owner,
                tripLastUpdateInstant
            )

            Timber.v("Inserting trip with Firestore data")
            // The trip row is inserted before the country budgets and shared trip details are
            // analysed, so those rows are written once their trip exists.
            tripDao.insert(trip)

            // If no active trip, make this the current trip
            if (roomRepository.currentTripId.value?.tripId == null) {
                roomRepository.insertCurrentTrip(trip.tripId)
            }

            // Now analyse the country budgets and shared trip details for the trip
            analyseCountryBudgets(firestoreTrip, tripLastUpdateInstant)
            analyseSharedTripDetails(firestoreTrip, tripLastUpdateInstant)

            /** Now the trip is inserted into Room, upload the restored trip to Firestore */

            val firestoreTripUpdated: Timestamp = try {
                // This conversion matches the cutoff conversion above, splitting the instant into
                // epoch seconds and nanoseconds.
                Timestamp(tripLastUpdateInstant.epochSecond, tripLastUpdateInstant.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert trip last update to Firebase Timestamp")
                return@launch
            }

            val restoredTrip = FirestoreTrip(
                firestoreTrip.tripId,
                firestoreTrip.tripName,
                firestoreTrip.tripStart,
                firestoreTrip.tripEnd,
                firestoreTrip.storedTripImage,
                homeCurrency = firestoreTrip.homeCurrency,
                tripBudget = firestoreTrip.tripBudget,
                countryBudgets = firestoreTrip.countryBudgets,
                owner = firestoreTrip.owner,
                sharedUsers = firestoreTrip.sharedUsers,
                lastUpdate = firestoreTripUpdated
            )

            // set replaces the whole document keyed by tripId, so the restored fields overwrite
            // the deleted version.
            tripsRef(userId)
                .document(firestoreTrip.tripId)
                .set(restoredTrip)
                .addOnSuccessListener {
                    Timber.v("Trip added to Firestore successfully")
                }.addOnFailureListener { e ->
                    Timber.e("Trip failed to write to Firestore: $e")
                    // If the write fails, the restore is rolled back in Room.
                    restoreTripError.postValue(true)

                    // Delete the local trip image
                    deleteImage(tripDao.getImageUri(firestoreTrip.tripId))

                    // Delete the trip from Room
                    Timber.v("Deleting trip and child expenses, country budgets and shared trip details")
                    // This runs after the image URI lookup above, because that lookup needs the
                    // trip row to still exist.
                    tripDao.deleteTripById(firestoreTrip.tripId)

                    // If this was the current trip, reassign a new current trip
                    if (roomRepository.currentTripId.value?.tripId == firestoreTrip.tripId) {
                        val nextTrip = tripDao.getNextTrip()
                        if (nextTrip != null) {
                            roomRepository.insertCurrentTrip(nextTrip.tripId)
                        } else {
                            roomRepository.deleteCurrentTrip()
                        }
                    }
                }
        }
    }

    companion object {
        /**
         * Volatile makes a write to INSTANCE visible to other threads at once.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }
}
