package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.SharedTripDetailsDao
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatusDao
import com.google.firebase.Timestamp
import com.google.firebase.firestore.SetOptions
import java.time.Instant
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Writes local entities to Firestore under the signed-in user. Every method returns at once. The
 * write runs in a new IO coroutine, and failures are only logged, never reported to the caller.
 */
class FirebaseRepository(
    private val sharedTripDetailsDao: SharedTripDetailsDao,
    private val countryBudgetDao: CountryBudgetDao,
    private val subscriptionStatusDao: SubscriptionStatusDao
) {

    companion object {
        @Volatile
        private var INSTANCE: FirebaseRepository? = null
    }

    fun updateUserName(name: String, lastUpdate: Instant) {
        CoroutineScope(Dispatchers.IO).launch {
            // With no signed-in user nothing is written and nothing is logged.
            val currentUserId = userId() ?: return@launch
            Timber.v("Updating user's name on Firestore")

            // The Firebase Timestamp constructor rejects seconds outside years 1 to 9999. Such a
            // value skips the write instead of crashing the coroutine. For example, 2.5 s after
            // the epoch becomes Timestamp(2, 500000000).
            val firebaseTimestamp = try {
                Timestamp(lastUpdate.epochSecond, lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert user last update to Firebase Timestamp")
                return@launch
            }

            val userUpdate = mapOf(
                "displayName" to name,
                "lastUpdate" to firebaseTimestamp
            )

            // Merge overwrites only these two fields and keeps the rest of the user document,
            // creating it if absent.
            userDocRef(currentUserId)
                .set(userUpdate, SetOptions.merge())
        }
    }

    // ========== GROUPS ==========

    fun writeGroupToFirestore(group: Group, deleted: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing group to Firestore")

            val firebaseTimestamp = try {
                Timestamp(group.groupLastUpdate.epochSecond, group.groupLastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert group last update to Firebase Timestamp")
                return@launch
            }

            val firestoreGroup = FirestoreGroup(
                groupId = group.groupId,
                groupName = group.groupName,
                groupIcon = group.groupIcon,
                groupColour = group.groupColour,
                groupLastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            // A set without merge replaces the whole document keyed by groupId, so any field not
            // in FirestoreGroup is dropped.
            groupsRef(currentUserId)
                .document(group.groupId)
                .set(firestoreGroup)
                .addOnSuccessListener {
                    Timber.v("Group written to Firestore")
                }
                .addOnFailureListener { e ->
                    Timber.e("Group failed to write to Firestore: $e")
                }
        }
    }

    // ========== CATEGORIES ==========

    fun writeCategoryToFirestore(category: Category, deleted: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing category to Firestore")

            val firebaseTimestamp = try {
                Timestamp(category.categoryLastUpdate.epochSecond, category.categoryLastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert category last update to Firebase Timestamp")
                return@launch
            }

            val firestoreCategory = FirestoreCategory(
                categoryId = category.categoryId,
                categoryName = category.categoryName,
                groupId = category.groupId,
                categoryIcon = category.categoryIcon,
                categoryColour = category.categoryColour,
                mergedInto = category.mergedInto,
                categoryLastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            categoriesRef(currentUserId)
                .document(category.categoryId)
                .set(firestoreCategory)
                .addOnSuccessListener {
                    Timber.v("Category written to Firestore")
                }
                .addOnFailureListener { e ->
                    Timber.e("Category failed to write to Firestore: $e")
                }
        }
    }

    // ========== PAYMENTS ==========

    fun writePaymentToFirestore(payment: Payment, deleted: Boolean = false) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing payment method to Firestore")

            val firebaseTimestamp = try {
                Timestamp(payment.lastUpdate.epochSecond, payment.lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert payment method last update to Firebase Timestamp")
                return@launch
            }

            val firestorePayment = FirestorePayment(
                paymentId = payment.paymentId,
                paymentName = payment.paymentName,
                paymentCurrency = payment.paymentCurrency,
                conversionFeeRate = payment.conversionFeeRate,
                paymentHidden = payment.paymentHidden,
                lastUpdate = firebaseTimestamp,
                deleted = deleted
            )

            paymentsRef(currentUserId)
                .document(payment.paymentId)
                .set(firestorePayment)
                .addOnSuccessListener {
                    Timber.v("Payment method written to Firestore")
                }
                .addOnFailureListener { e ->
                    Timber.e("Payment method failed to write to Firestore: $e")
                }
        }
    }

    // ========== TRIPS ==========

    fun writeTripToFirestore(
        trip: Trip,
        deleted: Boolean = false,
        imageChanged: Boolean = true,
        sharedUsersForDeletedTrip: List<FirestoreSharedUserForTrip>? = null,
        countryBudgetsForDeletedTrip: List<FirestoreCountryBudget>? = null
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val currentUserId = userId() ?: return@launch
            Timber.v("Writing trip to Firestore")

            // For deleted trips, use the supplied lists when given; otherwise read them from Room.

            val firestoreCountryBudgets: List<FirestoreCountryBudget>
            // A deleted trip uses the supplied budgets only when that list is non-empty. Null or
            // empty falls back to the Room query, so an empty list cannot clear the stored
            // budgets.
            if (deleted && !countryBudgetsForDeletedTrip.isNullOrEmpty()) {
                firestoreCountryBudgets = countryBudgetsForDeletedTrip
            }
            else {
                firestoreCountryBudgets = countryBudgetDao.getCountryBudgetsForFirestoreTrip(trip.tripId)
            }

            val firestoreSharedUsers: List<FirestoreSharedUserForTrip>
            if (deleted && !sharedUsersForDeletedTrip.isNullOrEmpty()) {
                // Shared users of a deleted trip are rebuilt with a null lastUpdate; only userId
                // and initialName are kept from the supplied list.
                firestoreSharedUsers = sharedUsersForDeletedTrip.map { sharedUser ->
                    FirestoreSharedUserForTrip(
                        userId = sharedUser.userId,
                        initialName = sharedUser.initialName,
                        lastUpdate = null
                    )
                }
            }
            else {
                firestoreSharedUsers = sharedTripDetailsDao.getSharedUsersForFireStoreTrip(trip.tripId)
            }
            // Upload the image only when a new, non-placeholder image was set and the user has premium.
            val needsImageUpload = if (deleted) {
                false
            } else {
                !trip.tripImage.isNullOrBlank()
                        && !trip.tripImage.toString().startsWith("placeholder")
                        && imageChanged
                        && subscriptionStatusDao.hasPremium()
            }

            val firebaseTimestamp = try {
                Timestamp(trip.lastUpdate.epochSecond, trip.lastUpdate.nano)
            } catch (e: Exception) {
                Timber.e("Could not convert trip last update to Firebase Timestamp")
                return@launch
            }

            val firestoreTrip = FirestoreTrip(
                tripId = trip.tripId,
                tripName = trip.tripName,
                tripStart = trip.tripStart.toString(),
                tripEnd = trip.tripEnd?.toString(),
                firebaseTripImage = trip.firebaseTripImage,
                premiumImageUpload = needsImageUpload,
                homeCurrency = trip.homeCurrency,
                tripBudget = trip.tripBudget,
                countryBudgets = firestoreCountryBudgets,
                owner = if (deleted) currentUserId else trip.owner,
                sharedUsers = firestoreSharedUsers,
                lastUpdate = firebaseTimestamp,
                deleted = deleted,
            )

            // The trip goes under the current user's trips collection whatever trip.owner holds.
            tripsRef(currentUserId)
                .document(trip.tripId)
                .set(firestoreTrip)
                .addOnSuccessListener {
                    Timber.v("Trip written to Firestore")
                }
                .addOnFailureListener { e ->
                    Timber.e("Trip failed to write to Firestore: $e")
                }
        }
    }
}
