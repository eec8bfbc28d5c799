package app.meldazo.wanderlust.firebase

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.CurrencyDao
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.DebtSettlementDao
import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.PaymentDao
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.ktx.auth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.functions.ktx.functions
import com.google.firebase.ktx.Firebase
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class FirebaseRepository private constructor(private val application: Application) {
    private val auth: FirebaseAuth = Firebase.auth
    private val firestore: FirebaseFirestore = Firebase.firestore
    private val functions: FirebaseFunctions = Firebase.functions

    /**
     * These must be assigned before any method that uses them runs, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tripDao: TripDao
    lateinit var currencyDao: CurrencyDao
    lateinit var paymentDao: PaymentDao
    lateinit var debtSettlementDao: DebtSettlementDao


    fun insertDebtSettlement(debtSettlement: DebtSettlement) {
        // Each call starts its own unscoped coroutine. The caller cannot await or cancel the
        // insert.
        CoroutineScope(Dispatchers.IO).launch { debtSettlementDao.insert(debtSettlement) }
    }

    fun insertPayment(payment: Payment) {
        CoroutineScope(Dispatchers.IO).launch { paymentDao.insert(payment) }
    }


    /**
     * The query matches only documents flagged deleted whose id and every listed field equal this
     * payment's.
     */
    fun checkIfPaymentExistsInFirestore(payment: Payment) {
        var paymentIsDeleted = false
        CoroutineScope(Dispatchers.IO).launch {
            // Get the deleted payments from Firestore
            val deletedPayments =
                getUserPaymentsCollection().whereEqualTo("paymentId", payment.paymentId)
                    .whereEqualTo("paymentName", payment.paymentName)
                    .whereEqualTo("paymentCurrency", payment.paymentCurrency)
                    .whereEqualTo("conversionFeeRate", payment.conversionFeeRate)
                    .whereEqualTo("paymentHidden", payment.paymentHidden).whereEqualTo("deleted",
                        true)
            deletedPayments.get().addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    paymentIsDeleted = true
                    return@addOnSuccessListener
                }
            }
            if (!paymentIsDeleted) {
                insertPayment(payment)
            }
        }
    }

    /**
     * The match requires all listed fields to be equal. The date is compared in its string form,
     * because that is how it is stored in Firestore.
     */
    fun checkIfDebtSettlementExistsInFirestore(debtSettlement: DebtSettlement) {
        var debtSettlementIsDeleted = false
        CoroutineScope(Dispatchers.IO).launch {
            // Get the deleted debt settlements from Firestore
            val deletedDebtSettlements =
                getUserDebtSettlementsCollection().whereEqualTo("debtSettlementId",
                    debtSettlement.debtSettlementId).whereEqualTo("settlementDate",
                    debtSettlement.settlementDate.toString()).whereEqualTo("settlementAmount",
                    debtSettlement.settlementAmount).whereEqualTo("homeCurrencyAmount",
                    debtSettlement.homeCurrencyAmount).whereEqualTo("settlementCurrency",
                    debtSettlement.settlementCurrency).whereEqualTo("homeCurrency",
                    debtSettlement.homeCurrency).whereEqualTo("exchangeRate",
                    debtSettlement.exchangeRate).whereEqualTo("settlementPaidBy",
                    debtSettlement.settlementPaidBy).whereEqualTo("settlementPaidTo",
                    debtSettlement.settlementPaidTo).whereEqualTo("deleted", true)
            deletedDebtSettlements.get().addOnSuccessListener { result ->
                if (!result.isEmpty) {
                    debtSettlementIsDeleted = true
                    return@addOnSuccessListener
                }
            }
            if (!debtSettlementIsDeleted) {
                insertDebtSettlement(debtSettlement)
            }
        }
    }

    fun restoreDebtSettlement(firestoreDebtSettlement: FirestoreDebtSettlement) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Restoring deleted debt settlement")
            // Every field a DebtSettlement needs must be present, and a user must be signed in. If
            // any is missing, the error is posted and nothing is written to Room or Firestore.
            if (userId() != null && firestoreDebtSettlement.debtSettlementId != null && firestoreDebtSettlement.tripId != null && firestoreDebtSettlement.settlementDate != null && firestoreDebtSettlement.settlementAmount != null && firestoreDebtSettlement.settlementCurrency != null && firestoreDebtSettlement.homeCurrency != null && firestoreDebtSettlement.exchangeRate != null && firestoreDebtSettlement.homeCurrencyAmount != null && firestoreDebtSettlement.settlementPaidBy != null && firestoreDebtSettlement.settlementPaidTo != null && firestoreDebtSettlement.lastUpdate != null && firestoreDebtSettlement.firestoreUpdate != null) {
                // Set the local update to now
                val localUpdate = Instant.now()


                // Parse the settlement date string as an OffsetDateTime
                val settlementDate: OffsetDateTime = try {
                    // The string must carry an offset, as ISO-8601 does. A parse failure aborts
                    // the whole restore before Room is touched.
                    OffsetDateTime.parse(firestoreDebtSettlement.settlementDate)
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse debt settlement date string. Skipping debt settlement.")
                    restoreDebtSettlementError.postValue(true)
                    return@launch
                }

                // Compare home currencies and recalculate home currency amount and exchange rate if necessary
                var exchangeRate: Double?
                var homeCurrencyAmount: Double?
                val homeCurrency: String
                // The non-null assertion holds because tripId was checked in the guard above.
                val trip = tripDao.getTrip(firestoreDebtSettlement.tripId!!)
                // With no local trip there is nothing to convert to, so the stored home currency
                // and amount are kept as they are.
                if (trip == null || trip.homeCurrency == firestoreDebtSettlement.homeCurrency) {
                    // If there is no trip or the home currencies are the same, use the original home currency and amount
                    homeCurrency = firestoreDebtSettlement.homeCurrency!!
                    exchangeRate = firestoreDebtSettlement.exchangeRate
                    homeCurrencyAmount = firestoreDebtSettlement.homeCurrencyAmount
                } else {
                    // If the home currencies are different, convert the amount to the current home currency
                    val tripHomeCurrency = currencyDao.getCurrencyByCode(trip.homeCurrency)
                    val originalHomeCurrency =
                        currencyDao.getCurrencyByCode(firestoreDebtSettlement.homeCurrency!!)
                    // If either currency is missing from Room, no rate can be derived, so the
                    // original values are used.
                    if (originalHomeCurrency != null && tripHomeCurrency != null) {
                        homeCurrency = tripHomeCurrency.currency
                        exchangeRate = when {
                            // Codes matched even though the trip and record disagreed, so no
                            // conversion is applied.
                            originalHomeCurrency.currency == tripHomeCurrency.currency -> {
                                1.0
                            }
                            // When the original currency's base is the trip's home currency, its
                            // own rate already converts between the two.
                            originalHomeCurrency.baseCurrency == tripHomeCurrency.currency -> {
                                originalHomeCurrency.exchangeRate
                            }
                            else -> {
                                // The rates are chained through their shared base. For example, an
                                // original rate of 2.0 over a trip rate of 4.0 gives 0.5, so a
                                // home amount of 10 becomes 10 / 0.5 = 20.
                                originalHomeCurrency.exchangeRate / tripHomeCurrency.exchangeRate
                            }
                        }
                        // The converted amount is rounded to the decimals of the trip's home
                        // currency, not the original one.
                        homeCurrencyAmount = roundToCurrencyDecimals(
                            firestoreDebtSettlement.homeCurrencyAmount!! / exchangeRate,
                            tripHomeCurrency.currency
                        )
                    } else {
                        // Use the original home currency and amount if we can't get currencies from Room
                        homeCurrency = firestoreDebtSettlement.homeCurrency!!
                        exchangeRate = firestoreDebtSettlement.exchangeRate
                        homeCurrencyAmount = firestoreDebtSettlement.homeCurrencyAmount
                    }
                }

                // Create a debt settlement object from the Firestore data
                val debtSettlement = DebtSettlement(
                    debtSettlementId = firestoreDebtSettlement.debtSettlementId!!,
                    tripId = firestoreDebtSettlement.tripId!!,
                    settlementDate = settlementDate,
                    settlementAmount = firestoreDebtSettlement.settlementAmount!!,
                    settlementCurrency = firestoreDebtSettlement.settlementCurrency!!,
                    homeCurrency = homeCurrency,
                    exchangeRate = exchangeRate!!,
                    homeCurrencyAmount = homeCurrencyAmount!!,
                    settlementPaidBy = firestoreDebtSettlement.settlementPaidBy!!,
                    settlementPaidTo = firestoreDebtSettlement.settlementPaidTo!!,
                    lastUpdate = localUpdate
                )

                // Insert the debt settlement
                Timber.v("Inserting debt settlement with Firestore data")
                // Room is written first. If the insert throws, the recovered list, Firestore and
                // the success flag are all left unchanged.
                try {
                    // Insert the debt settlement into Room with Firestore data
                    debtSettlementDao.insert(debtSettlement)
                    // Remove the debt settlement from recoveredDebtSettlements
                    val updatedRecoveredDebtSettlements =
                        mutableListOf<DeletedDebtSettlement>()
                    // Every entry with this id is dropped, and a null list counts as empty.
                    // postValue is used because this runs on an IO thread.
                    for (recoveredDebtSettlement in recoveredDebtSettlements.value ?: emptyList()) {
                        if (recoveredDebtSettlement.firestoreDebtSettlement.debtSettlementId != firestoreDebtSettlement.debtSettlementId) {
                            updatedRecoveredDebtSettlements.add(recoveredDebtSettlement)
                        }
                    }
                    recoveredDebtSettlements.postValue(updatedRecoveredDebtSettlements)
                    // Write the debt settlement to Firestore
                    writeDebtSettlementToFirestore(debtSettlement)
                    // Alert the user we restored a debt settlement
                    debtSettlementRestored.postValue(true)
                } catch (e: SQLiteConstraintException) {
                    // A missing parent row, such as a trip that no longer exists locally, ends up
                    // here.
                    Timber.e("Foreign key constraint error caught. Could not insert debt settlement.")
                    restoreDebtSettlementError.postValue(true)
                }
            } else {
                Timber.e("Firestore debt settlement missing required fields to update Room")
                restoreDebtSettlementError.postValue(true)
            }
        }
    }

    fun restorePaymentMethod(firestorePayment: FirestorePayment) {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.v("Restoring deleted payment method")
            // Only the id, name and timestamps are required. Currency, fee rate and hidden flag
            // may be null and are copied as they are.
            if (userId() != null && firestorePayment.paymentId != null && firestorePayment.paymentName != null && firestorePayment.lastUpdate != null && firestorePayment.firestoreUpdate != null) {
                // Set the local update to now
                val localUpdate = Instant.now()

                // Create a payment object from the FirestorePayment
                val payment = firestorePayment.paymentId?.let {
                    Payment(
                        paymentId = it,
                        paymentName = firestorePayment.paymentName!!,
                        paymentCurrency = firestorePayment.paymentCurrency,
                        conversionFeeRate = firestorePayment.conversionFeeRate,
                        paymentHidden = firestorePayment.paymentHidden,
                        lastUpdate = localUpdate
                    )
                }

                // Insert the payment method
                Timber.v("Inserting payment method with Firestore data")
                // The same order as for debt settlements applies: Room insert, then list update,
                // then Firestore write.
                try {
                    // Insert the payment method into Room with Firestore data
                    payment?.let { paymentDao.insert(it) }
                    // Remove from recoveredPaymentMethods
                    val updatedRecoveredPayments = mutableListOf<FirestorePayment>()
                    for (recoveredPayment in recoveredPaymentMethods.value ?: emptyList()) {
                        if (recoveredPayment.paymentId != firestorePayment.paymentId) {
                            updatedRecoveredPayments.add(recoveredPayment)
                        }
                    }
                    recoveredPaymentMethods.postValue(updatedRecoveredPayments)
                    // Write the payment method to Firestore
                    payment?.let {
                        writePaymentToFirestore(it)
                    }
                    // Alert the user we restored a payment method
                    paymentMethodRestored.postValue(true)
                } catch (e: SQLiteConstraintException) {
                    Timber.e("Firestore payment method missing required fields to update Room")
                    restorePaymentMethodError.postValue(true)
                }
            } else {
                Timber.e("Firestore payment method missing required fields to update Room")
                restorePaymentMethodError.postValue(true)
            }
        }
    }

    fun requestAccessToken(tripId: String, localUserId: String): Task<String> {
        Timber.v("Requesting access token")
        val data = hashMapOf(
            "tripId" to tripId, "localUserId" to localUserId
        )

        // A null or non-String result makes the cast throw inside the continuation, so the
        // returned Task fails instead of yielding a value.
        return functions.getHttpsCallable("requestToken").call(data).continueWith { task ->
            val result = task.result
            result?.data as String
        }
    }

    fun requestAccessToSharedData(tripId: String, accessToken: String): Task<String> {
        Timber.v("Requesting access to shared trip")
        val data = hashMapOf(
            "tripId" to tripId, "accessToken" to accessToken
        )

        // This has the same result contract as requestAccessToken. A null or non-String response
        // fails the Task.
        return functions.getHttpsCallable("requestAccess").call(data).continueWith { task ->
            val result = task.result
            result?.data as String
        }
    }

    private fun requestUserAccountDeletion(): Task<String> {
        Timber.v("Requesting deletion of the signed-in user's account")
        // No payload is sent. The callable attaches the signed-in user's credentials, so it acts
        // on the current account.
        return functions.getHttpsCallable("deleteUserAccount").call()
            .continueWith { task ->
                val result = task.result
                result?.data as String
            }
    }

    companion object {
        // For Singleton instantiation
        @Volatile
        private var INSTANCE: FirebaseRepository? = null

        /**
         * This returns the shared instance. The first caller's Application is kept for the life of
         * the process.
         */
        fun getInstance(application: Application): FirebaseRepository {
            return INSTANCE ?: synchronized(this) {
                val instance = FirebaseRepository(application)
                INSTANCE = instance
                instance
            }
        }
    }
}
