package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.FirestoreUpdateDao
import com.google.firebase.Timestamp
import com.google.firebase.firestore.ListenerRegistration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Holds one Firestore listener per synced collection; each `add*` call replaces the matching
 * field, so the latest registration is the one kept.
 */
class FirebaseRepository(val firestoreUpdateDao: FirestoreUpdateDao) {

    companion object {
        /**
         * Volatile so a write from one thread is seen at once by readers on other threads.
         */
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }

    private var userDocListener: ListenerRegistration? = null
    private var categoriesListener: ListenerRegistration? = null
    private var groupsListener: ListenerRegistration? = null
    private var paymentMethodsListener: ListenerRegistration? = null
    private var tripsListener: ListenerRegistration? = null
    private var expensesListener: ListenerRegistration? = null
    private var sharedUsersListener: ListenerRegistration? = null
    private var debtSettlementsListener: ListenerRegistration? = null

    // Listener
    private suspend fun addUserDocListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding user doc listener")
            // No time filter here: every change to the user document delivers the whole document.
            userDocListener = userDocRef(userId).addSnapshotListener { snapshot, e ->
                if (e != null) {
                    Timber.e("Error retrieving the user document from Firestore: $e")
                    // After an error the snapshot is null, so nothing is processed for this event.
                    return@addSnapshotListener
                }

                // Firestore calls listeners on the main thread by default, so processing moves to
                // IO. Each snapshot gets its own coroutine, so two snapshots may be processed at
                // the same time.
                CoroutineScope(Dispatchers.IO).launch {
                    // When no error is reported, Firestore always supplies a snapshot, so the `!!`
                    // holds.
                    processUserDocSnapshot(snapshot!!, userId)
                }
            }
        }
    }

    suspend fun addGroupsListener(userId: String) {
        // IO because the DAO read below may block.
        withContext(Dispatchers.IO) {
            Timber.v("Adding groups listener")
            // Each collection keeps its own last-synced time under its own key ("group" here), so
            // collections resume independently.
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("group").updateTime
            // Converts the stored instant to a Firestore Timestamp without losing nanoseconds,
            // e.g. 1.5 s becomes Timestamp(1, 500000000).
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            // The strict greater-than skips documents stamped exactly at the stored time, so they
            // are not delivered again. Firestore requires the first orderBy to be on the field
            // that carries the range filter.
            groupsListener = groupsRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving group documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        processGroupsSnapshot(snapshot!!)
                    }
                }
        }

    }

    suspend fun addCategoriesListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding categories listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("category").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            // Documents with listenerIgnore set to true are never delivered. An equality filter
            // combined with a range filter on another field needs a composite index in Firestore.
            categoriesListener = categoriesRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving category documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        processCategoriesSnapshot(snapshot!!)
                    }
                }
        }
    }

    suspend fun addPaymentsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding payment methods listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("paymentMethod").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            paymentMethodsListener = paymentsRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving payment method documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        processPaymentsSnapshot(snapshot!!)
                    }
                }
        }
    }

    suspend fun addTripsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding trips listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("trip").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            tripsListener =
                tripsRef(userId).whereGreaterThan("firestoreUpdate", convertedTimestamp)
                    .orderBy("firestoreUpdate")
                    .addSnapshotListener { snapshot, error ->
                        if (error != null) {
                            Timber.e("Error retrieving trip documents from Firestore: $error")
                            return@addSnapshotListener
                        }

                        // Process the snapshot asynchronously
                        CoroutineScope(Dispatchers.IO).launch {
                            processTripsSnapshot(snapshot!!, userId)
                        }
                    }
        }
    }

    suspend fun addExpensesListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding expenses listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("expense").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            // Same listenerIgnore and composite-index rule as for categories.
            expensesListener = expensesRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving expense documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                    // Process the snapshot asynchronously
                    CoroutineScope(Dispatchers.IO).launch {
                        processExpensesSnapshot(snapshot!!, userId)
                    }
                }
        }
    }

    suspend fun addSharedUsersListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding shared users listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("sharedUser").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            sharedUsersListener = sharedUsersRef(userId)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving shared user documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                   CoroutineScope(Dispatchers.IO).launch {
                       processSharedUsersSnapshot(snapshot!!, userId)
                   }
                }
        }
    }

    suspend fun addDebtSettlementsListener(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Adding debt settlements listener")
            val latestUpdate =
                firestoreUpdateDao.getFirestoreUpdateImmutable("debtSettlement").updateTime
            val convertedTimestamp = Timestamp(latestUpdate.epochSecond, latestUpdate.nano)
            // Same listenerIgnore and composite-index rule as for categories.
            debtSettlementsListener = debtSettlementsRef(userId)
                .whereEqualTo("listenerIgnore", false)
                .whereGreaterThan("firestoreUpdate", convertedTimestamp)
                .orderBy("firestoreUpdate")
                .addSnapshotListener { snapshot, error ->
                    if (error != null) {
                        Timber.e("Error retrieving debt settlement documents from Firestore: $error")
                        return@addSnapshotListener
                    }

                   CoroutineScope(Dispatchers.IO).launch {
                       processDebtSettlementsSnapshot(snapshot!!)
                   }
                }
        }
    }


}
