/*
 * Holds one settlement record for a trip as a Firestore document, with the amount in its own
 * currency and converted to a home currency.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * Every parameter has a default, so Kotlin emits the no-argument constructor that Firestore's
 * object mapping needs, and a firestoreUpdate left null on write is filled with the server's time.
 */
data class FirestoreDebtSettlement(
    val debtSettlementId: String? = null,
    val tripId: String? = null,
    val settlementDate: String? = null,
    val settlementAmount: Double? = null,
    val settlementCurrency: String? = null,
    val homeCurrency: String? = null,
    val exchangeRate: Double? = null,
    val homeCurrencyAmount: Double? = null,
    val settlementPaidBy: String? = null,
    val settlementPaidTo: String? = null,
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val listenerIgnore: Boolean = false,
    val triggerIgnore: Boolean = false,
    @ServerTimestamp val firestoreUpdate: Timestamp? = null)
