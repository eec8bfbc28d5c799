/*
 * Carries one expense document as stored in Firestore, with the trip, category, amounts, currency
 * conversion, location, shared amounts and sync flags in one flat record. Every property has a
 * default, so Kotlin generates the no-argument constructor that Firestore's object mapping needs.
 */
package app.meldazo.wanderlust.firebase

import com.google.firebase.Timestamp
import com.google.firebase.firestore.ServerTimestamp

data class FirestoreExpense(
    val expenseId: String? = null,
    val purchaseDate: String? = null,
    val purchaseDateTime: String? = null,
    val budgetStart: String? = null,
    val budgetEnd: String? = null,
    val purchaseDescription: String? = null,
    val tripId: String? = null,
    val categoryId: String? = null,
    val purchaseCurrency: String? = null,
    val purchaseAmount: Double? = null,
    val refund: Boolean = false,
    val purchaseNote: String? = null,
    val purchaseCountry: String? = null,
    val purchaseLocation: FirestorePurchaseLocation? = null,
    val sharedAmounts: List<FirestoreSharedAmount>? = null,
    val paymentMethod: String? = null,
    val homeCurrency: String? = null,
    val expenseTotal: Double? = null,
    val conversionFee: Double? = null,
    val exchangeRate: Double? = null,
    val storedExpenseImage: String? = null,
    val uploadingImage: Boolean = false,
    val lastUpdate: Timestamp? = null,
    val updatedBy: String? = null,
    val deleted: Boolean = false,
    val listenerIgnore: Boolean = false,
    val triggerIgnore: Boolean = false,
    @ServerTimestamp val firestoreUpdate: Timestamp? = null
)
