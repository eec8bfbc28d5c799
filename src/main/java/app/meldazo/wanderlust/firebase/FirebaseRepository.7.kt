package app.meldazo.wanderlust.firebase

import android.content.SharedPreferences
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.SetOptions
import com.google.firebase.firestore.Source
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.Locale

/**
 * Pulls each Firestore collection for a user and rewrites stale documents. Each sync method sets
 * its "sync<Collection>" flag in sharedPrefs before the query is issued.
 */
class FirebaseRepository(internal val sharedPrefs: SharedPreferences, internal val subscriptionStatusDao: SubscriptionStatusDao) {

    private suspend fun syncGroups(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing groups")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncGroups", true).apply()

            // get() returns a Task, so withContext finishes once the listeners are registered; the
            // snapshot handler runs later. Ordering by firestoreUpdate hands it documents oldest
            // first, and Firestore leaves out documents that lack the field.
            groupsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(groupsSnapshotHandler(userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving group documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncCategories(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing categories")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncCategories", true).apply()

            // Filtering on listenerIgnore while ordering by firestoreUpdate needs a composite
            // index in Firestore. Documents with no listenerIgnore field are excluded as well as
            // those set to true.
            categoriesRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(categoriesSnapshotHandler(userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving category documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncPaymentMethods(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing payment methods")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncPaymentMethods", true).apply()

            paymentsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(paymentMethodsSnapshotHandler(userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving payment method documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncTrips(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing trips")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncTrips", true).apply()

            // Premium status is read once, before the query, so the handler uses the value from
            // when the sync started even if it changes mid-sync.
            val premium = subscriptionStatusDao.hasPremium()
            tripsRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(tripsSnapshotHandler(userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving trip documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncSharedUsers(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing shared users")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncSharedUsers", true).apply()

            val premium = subscriptionStatusDao.hasPremium()
            sharedUsersRef(userId)
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(sharedUsersSnapshotHandler(userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving shared user documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncExpenses(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing expenses")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncExpenses", true).apply()

            val premium = subscriptionStatusDao.hasPremium()
            expensesRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(expensesSnapshotHandler(userId, premium))
                .addOnFailureListener {
                    Timber.e("Error retrieving expense documents from Firestore: ${it.toString()}")
                }
        }
    }

    private suspend fun syncDebtSettlements(userId: String) {
        withContext(Dispatchers.IO) {
            Timber.v("Syncing debt settlements")
            //flag that this collection is being synced
            sharedPrefs.edit().putBoolean("syncDebtSettlements", true).apply()

            debtSettlementsRef(userId)
                .whereEqualTo("listenerIgnore", false) //skip documents flagged to be ignored
                .orderBy("firestoreUpdate")
                .get(Source.SERVER) //query from server to avoid any offline cache
                .addOnSuccessListener(debtSettlementsSnapshotHandler(userId))
                .addOnFailureListener {
                    Timber.e("Error retrieving country budget documents from Firestore: ${it.toString()}")
                }
        }
    }

    internal suspend fun analyseUserDoc(doc : DocumentSnapshot, userId: String) {
        withContext(Dispatchers.IO) {

            // Every field value must be a String or the cast throws. The reads and writes below
            // are not awaited, so this returns before any of them finish.
            doc.data!!.forEach {
                val googleId = it.value as String
                //search for a user matching the google ID
                doc.reference.parent.document(googleId).get().addOnSuccessListener { value ->
                    //if the database contains a user with the google ID, delete the google ID template
                    if (value["showAds"] != null) {
                        doc.reference.collection("users").document(userId)
                            .set(mapOf(googleId to FieldValue.delete()), SetOptions.merge())
                    //otherwise, convert the google ID to a true user
                    } else {
                        doc.reference.collection("users").document(userId)
                            .set(mapOf(googleId to 0.0), SetOptions.merge())
                    }
                }
            }
        }
    }

    internal suspend fun analyseGroups(docs : List<DocumentSnapshot>): MutableList<String> {
        val changedDocsParticipants = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            for (doc in docs) {
                // Each field holds a map with "userId" and "googleId"; a missing googleId throws
                // at the !! below.
                doc.data!!.forEach {
                    //convert the map object to a Firebase group model
                    val entry = it.value as MutableMap<String, String>
                    val userId = entry["userId"].toString()
                    val googleId = entry["googleId"]

                    //search for a user matching the google ID
                    val user: DocumentSnapshot = doc.reference.parent.document(googleId!!).get().await()
                    //if the database contains a user with the google ID, delete the google ID template
                    if (user["showAds"] != null) {
                        doc.reference.update(googleId, FieldValue.delete()).await()
                         //otherwise, convert the google ID to a true user
                    } else {
                        val key = randomGenerator.createRandomString()
                        // The group number is the last character of the document ID, e.g. "group3"
                        // gives 3. A non-digit there throws NumberFormatException.
                        val groupNum = doc.id.substring(doc.id.lastIndex).toInt()
                        val userGroups = FirebaseUserGroup(key, userId, googleId, groupNum)
                        user.reference.collection("userGroups").document(key).set(userGroups).await()
                        // Added once per converted entry, so a document ID can appear more than
                        // once in the result.
                        changedDocsParticipants.add(doc.id)
                    }
                }
            }
        }
        return changedDocsParticipants
    }

    internal suspend fun analyseCategories(docs : List<DocumentSnapshot>): MutableList<String> {
        val changedCategoriesIds = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            for (doc in docs) {
                //if any letter is upper case, lowercase the entire title
                if ((doc["title"] as String).any { it.isUpperCase() }) {
                    // Merge rewrites only the title and keeps the other fields. The result depends
                    // on the device's default locale.
                    doc.reference.set(hashMapOf(
                        "title" to (doc["title"] as String).lowercase(Locale.getDefault())),
                        SetOptions.merge()).await()
                    // Returns the stored firestoreKey field, not doc.id.
                    changedCategoriesIds.add((doc["firestoreKey"] as String))
                }
            }
        }
        return changedCategoriesIds
    }

    internal suspend fun analysePaymentMethods(docs : List<DocumentSnapshot>): MutableList<String> {
        val changedPaymentMethodsIds = mutableListOf<String>()
        withContext(Dispatchers.IO) {

            for (doc in docs) {
                //if any letter is upper case, lowercase the entire method
                if ((doc["method"] as String).any { it.isUpperCase() }) {
                    doc.reference.set(hashMapOf(
                        "method" to (doc["method"] as String).lowercase(Locale.getDefault())),
                        SetOptions.merge()).await()
                    changedPaymentMethodsIds.add((doc["firestoreKey"] as String))
                }
            }
        }
        return changedPaymentMethodsIds
    }

    companion object {
        @Volatile private var INSTANCE: FirebaseRepository? = null
    }
}
