/*
 * Models one payment as a Firestore document, with its id, name, currency, fee rate, visibility
 * and tracking fields.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

/**
 * A document that lacks paymentHidden, deleted or triggerIgnore reads as false, while absent
 * strings and the fee rate stay null.
 */
data class FirestorePayment(
    // Identifiers
    val paymentId: String? = null,

    // Info
    val paymentName: String? = null,
    val paymentCurrency: String? = null,
    val conversionFeeRate: Double? = null,
    val paymentHidden: Boolean = false,

    // tracking
    val lastUpdate: Timestamp? = null,
    val deleted: Boolean = false,
    val triggerIgnore: Boolean = false,

    // Updated when data is received.
    @ServerTimestamp
    val firestoreUpdate: Timestamp? = null
)
