/*
 * A trip's Firestore document: dates kept as strings, budgets overall and per country, an owner,
 * and embedded shared users.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * Defaults on every property give a no-argument constructor; a null firestoreUpdate is filled with
 * server time on write.
 */
data class FirestoreTrip(
    val tripId: String? = null,
    val tripName: String? = null,
    val tripStart: String? = null,
    val tripEnd: String? = null,
    val storedTripImage: String? = null,
    val uploadingImage: Boolean = false,
    val homeCurrency: String? = null,
    val tripBudget: Int? = null,
    val countryBudgets: List<FirestoreCountryBudget>? = null,
    val owner: String? = null,
    val sharedUsers: List<FirestoreSharedUserForTrip>? = null,
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val triggerIgnore: Boolean = false,
    @ServerTimestamp
    val firestoreUpdate: Timestamp? = null,
)
