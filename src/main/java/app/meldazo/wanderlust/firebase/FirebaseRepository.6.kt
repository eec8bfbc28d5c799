package app.meldazo.wanderlust.firebase

import android.content.SharedPreferences
import app.meldazo.wanderlust.database.LivePreferenceDao
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.Source
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class FirebaseRepository {

    private var userDocListener: ListenerRegistration? = null
    private var groupsListener: ListenerRegistration? = null
    private var categoriesListener: ListenerRegistration? = null
    private var paymentMethodsListener: ListenerRegistration? = null
    private var tripsListener: ListenerRegistration? = null
    private var expensesListener: ListenerRegistration? = null
    private var sharedUsersListener: ListenerRegistration? = null
    private var debtSettlementsListener: ListenerRegistration? = null

    /**
     * Both must be assigned before any sync runs, or reading them throws.
     */
    private lateinit var sharedPrefs: SharedPreferences
    private lateinit var livePreferenceDao: LivePreferenceDao

    /**
     * Each reference is set to null after it is removed, so calling this twice, or before any
     * listener exists, does nothing.
     */
    fun removeFirestoreListeners() {
        Timber.v("Removing firestore listeners")
        userDocListener?.remove()
        userDocListener = null
        groupsListener?.remove()
        groupsListener = null
        categoriesListener?.remove()
        categoriesListener = null
        paymentMethodsListener?.remove()
        paymentMethodsListener = null
        tripsListener?.remove()
        tripsListener = null
        expensesListener?.remove()
        expensesListener = null
        sharedUsersListener?.remove()
        sharedUsersListener = null
        debtSettlementsListener?.remove()
        debtSettlementsListener = null
    }

    suspend fun syncRoomAndFirestore(syncUserDoc: Boolean = false) {
        withContext(Dispatchers.IO) {
            userId()?.let { userId ->
                Timber.v("Syncing Room and Firestore")
                // Listeners are detached before the sync calls, so one run never leaves a second
                // listener on the same collection beside an older one.
                removeFirestoreListeners()
                val millis = System.currentTimeMillis()
                // This records when the sync started, not when it finished, and it is written even
                // if a later step fails. If there is no user id, nothing runs and lastSync is left
                // as it was.
                sharedPrefs.edit().putLong("lastSync", millis).apply()
                // The user doc is synced first because the later calls only start requests and
                // return before their results arrive.
                if (syncUserDoc) syncUserDoc(userId)
                syncGroups(userId)
                syncCategories(userId)
                syncPaymentMethods(userId)
                syncTrips(userId)
                syncSharedUsers(userId)
                syncExpenses(userId)
                syncDebtSettlements(userId)
            }
        }
    }

    // Syncs the user document of a signed-in, non-anonymous user with Firestore
    private suspend fun syncUserDoc(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing user doc")
            livePreferenceDao.getCurrentUserImmutable()?.let { user ->
                if (!user.isAnonymous) {
                    // The flag is set before the read and cleared only when a write succeeds or
                    // fails.
                    sharedPrefs.edit().putBoolean("syncUserDoc", true).apply()
                    // The timestamp is taken once, before the read, so the local copy and the
                    // Firestore copy get the same firestoreUpdate value.
                    val instant = Instant.now()
                    userDocRef(userId).get().addOnCompleteListener {
                        // Task callbacks run on the main thread by default, so the DAO and
                        // preference work moves back to IO.
                        CoroutineScope(Dispatchers.IO).launch {
                            if (it.isSuccessful) {
                                val documentSnapshot = it.result
                                if (documentSnapshot == null) {
                                    // Set user document in Firestore
                                    Timber.v("Set user document in Firestore")
                                    // The document is written with pendingWriteData cleared.
                                    // flagUserDoc is dropped only after Firestore confirms the
                                    // write.
                                    userDocRef(userId).set(
                                        user.copy(
                                            firestoreUpdate = instant.toEpochMilli(),
                                            pendingWriteData = null,
                                        )
                                    )
                                        .addOnSuccessListener {
                                            Timber.v("User doc synced")
                                            getPreference()?.let { preferences ->
                                                val newPreferences =
                                                    preferences.copy(flagUserDoc = false)
                                                insertLivePreference(newPreferences)
                                            }

                                            sharedPrefs.edit().putBoolean("syncUserDoc", false)
                                                .apply()
                                        }
                                        .addOnFailureListener { e ->
                                            Timber.e("Error setting user document in Firestore: $e")
                                            sharedPrefs.edit().putBoolean("syncUserDoc", false)
                                                .apply()
                                        }
                                } else {
                                    // toObject throws when a field cannot be mapped to User. The
                                    // error is only logged and no write is made.
                                    try {
                                        Timber.v("Deserializing user doc")
                                        documentSnapshot.toObject(User::class.java)?.let {
                                            Timber.v("Local user doc firestore update: ${user.firestoreUpdate}")
                                            Timber.v("Firestore user doc firestore update: ${it.firestoreUpdate}")
                                            Timber.v("Final user doc firestore update: $instant")
                                            // When updatesAllowed is false, neither Room nor
                                            // Firestore is changed.
                                            if (user.updatesAllowed(it)) {
                                                // Room is updated before the Firestore write is
                                                // confirmed, so the local timestamp moves forward
                                                // even if the write then fails.
                                                upsertCurrentProUser(
                                                    user.copy(
                                                        firestoreUpdate = instant.toEpochMilli(),
                                                    )
                                                )
                                                Timber.v("Update user doc in Firestore")
                                                userDocRef(userId).set(
                                                    user.copy(
                                                        firestoreUpdate = instant.toEpochMilli(),
                                                    )
                                                )
                                                    .addOnSuccessListener {
                                                        Timber.v("User doc synced 2")
                                                        sharedPrefs.edit()
                                                            .putBoolean("syncUserDoc", false)
                                                            .apply()
                                                    }
                                                    .addOnFailureListener { e ->
                                                        Timber.e("Error setting user document in Firestore: $e")
                                                        sharedPrefs.edit()
                                                            .putBoolean("syncUserDoc", false)
                                                            .apply()
                                                    }
                                            }
                                        }
                                    } catch (e: Exception) {
                                        Timber.e("Error deserializing user document: $e")
                                    }
                                }
                            } else {
                                Timber.e("Error getting user document: ${it.exception}")
                            }
                        }
                    }
                }
            }
        }
    }

    // Premium image sync: detaches the trip, shared user and expense listeners
    // and syncs those collections again
    private suspend fun syncImages(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Performing premium image sync")
            // Only these three listeners are removed. The group, category, payment method and debt
            // settlement listeners stay attached.
            tripsListener?.remove()
            tripsListener = null
            sharedUsersListener?.remove()
            sharedUsersListener = null
            expensesListener?.remove()
            expensesListener = null

            syncTripImages(userId)
            syncSharedUsers(userId)
            syncExpenseImages(userId)
        }
    }

    private suspend fun syncTripImages(userId: String) {
        withContext(Dispatchers.IO) {
            // The flag is set before the request. If the request fails, it is left unchanged.
            sharedPrefs.edit().putBoolean("syncTripImages", true).apply()
            // Source.SERVER skips the local cache. Ordering by firestoreUpdate hands the handler
            // the oldest changes first. This method returns as soon as the query is sent.
            tripsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { tripImagesHandler(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving trip documents from Firestore: $e")
                }
        }
    }

    private suspend fun syncSharedUserImages(userId: String) {
        withContext(Dispatchers.IO) {
            sharedPrefs.edit().putBoolean("syncSharedUserImages", true).apply()
            sharedUsersRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { sharedUserImagesHandler(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving shared user documents from Firestore: $e")
                }
        }
    }

    private suspend fun syncExpenseImages(userId: String) {
        withContext(Dispatchers.IO) {
            sharedPrefs.edit().putBoolean("syncExpenseImages", true).apply()
            expensesRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER)
                .addOnSuccessListener { expenseImagesHandler(this@FirebaseRepository, userId).invoke(it) }
                .addOnFailureListener { e ->
                    Timber.e("Error retrieving expense documents from Firestore: $e")
                }
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }
}
