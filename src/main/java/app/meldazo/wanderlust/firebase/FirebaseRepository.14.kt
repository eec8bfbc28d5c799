package app.meldazo.wanderlust.firebase

import android.app.Application
import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.CurrencyDao
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.GroupDao
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.PaymentDao
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.TempCategoryDao
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class FirebaseRepository(
    private val application: Application,
    private val currencyDao: CurrencyDao,
    private val tripDao: TripDao,
    private val groupDao: GroupDao,
    private val categoryDao: CategoryDao,
    private val expenseDao: ExpenseDao,
    private val paymentDao: PaymentDao,
    private val tempCategoryDao: TempCategoryDao
) {

    /**
     * Rebuilds a deleted expense from its Firestore copy and inserts it into Room, adding
     * placeholder category, group and payment rows when they are absent locally. Returns at once;
     * the outcome is only reported by posting to restoreExpenseError, expenseRestored and
     * recoveredExpenses.
     */
    fun restoreExpense(firestoreExpense: FirestoreExpense) {
        // Runs on the IO dispatcher, which is why results are sent with postValue rather than set
        // directly.
        CoroutineScope(Dispatchers.IO).launch {

            Timber.v("Restoring deleted expense")

            val uid = userId()

            // If required database fields are missing, terminate expense recovery
            if (uid == null || firestoreExpense.expenseId == null || firestoreExpense.purchaseDate == null
                || firestoreExpense.purchaseDateTime == null || firestoreExpense.tripId == null
                || firestoreExpense.categoryId == null || firestoreExpense.purchaseCurrency == null
                || firestoreExpense.purchaseAmount == null || firestoreExpense.purchaseCountry == null
                || firestoreExpense.paymentMethod == null || firestoreExpense.homeCurrency == null
                || firestoreExpense.expenseTotal == null || firestoreExpense.exchangeRate == null
                || firestoreExpense.lastUpdate == null || firestoreExpense.firestoreUpdate == null
            ) {

                Timber.e("Firestore expense missing required fields to update Room")
                restoreExpenseError.postValue(true)
                return@launch
            }

            // Taken once so the inserted expense and analyseSharedExpenseDetails record the same
            // update time.
            val expenseLastUpdate = Instant.now()

            // Parsed before anything is inserted, so a bad datetime aborts without leaving
            // placeholder rows behind.
            val purchaseDateTime = try {
                OffsetDateTime.parse(firestoreExpense.purchaseDateTime)
            } catch (e: DateTimeParseException) {
                Timber.e("Could not parse expense purchase datetime string. Skipping expense.")
                restoreExpenseError.postValue(true)
                return@launch
            }

            // A location is kept only when both coordinates are present; name and address may
            // still be null.
            val purchaseLocation  = if (firestoreExpense.purchaseLocation?.latitude != null
                && firestoreExpense.purchaseLocation!!.longitude != null) {

                PurchaseLocation(
                    name = firestoreExpense.purchaseLocation!!.name,
                    latitude = firestoreExpense.purchaseLocation!!.latitude!!,
                    longitude = firestoreExpense.purchaseLocation!!.longitude!!,
                    address = firestoreExpense.purchaseLocation!!.address
                )

            } else null


            // Set expense payment to shared ID if it is a shared expense
            val sharedPayment = application.getString(R.string.payment_shared_code)
            val sharedAmounts = firestoreExpense.sharedAmounts
            // Only when the first sharer is someone else and their payment method is not stored
            // locally does the expense point at the shared payment code.
            val paymentId =
                if (!sharedAmounts.isNullOrEmpty() && sharedAmounts[0].payerId != uid &&
                    !paymentDao.doesPaymentMethodExist(firestoreExpense.paymentMethod!!)
                ) sharedPayment
                else firestoreExpense.paymentMethod

            // Keeps the other user's payment method ID when the shared code replaced it, so it is
            // not lost.
            val paymentMethodFirestore = if (paymentId == sharedPayment &&
                firestoreExpense.paymentMethod != sharedPayment) {

                firestoreExpense.paymentMethod
            } else null

            // Add default category if category was not found in database
            if (!categoryDao.doesCategoryExist(firestoreExpense.categoryId!!)) {

                // Get placeholder unknown category group, or create if it doesn't exist
                val unknownCategoryGroup = groupDao.getFirstGroup() ?:
                Group(
                    groupId = UUID.randomUUID().toString(),
                    name = application.getString(R.string.unknown_group),
                    iconRef = "cat_ic_unknown",
                    colour = "#9E9E9E",
                    groupCreated = Instant.now()
                ).apply {
                    // Insert only runs when no group exists at all; otherwise the first existing
                    // group is reused.
                    groupDao.insert(this)
                }.groupId

                // Create name for unknown category
                val numUnknownCategories = categoryDao.getNumUnknownCategories(application
                    .getString(R.string.unknown_category_start) + "%")
                val numUnknownCategoriesTemp = tempCategoryDao.getNumUnknownCategories(application
                    .getString(R.string.unknown_category_start) + "%")

                // Counts unknown categories in both tables, but numbers the new name from the Room
                // count alone, e.g. 2 stored gives number 3.
                val unknownCategoryName = if (numUnknownCategories + numUnknownCategoriesTemp > 0)
                    application.getString(R.string.unknown_category_multiple,
                        numUnknownCategories + 1)
                else application.getString(R.string.unknown_category)

                // Create placeholder unknown category
                Category(
                    categoryId = firestoreExpense.categoryId,
                    categoryName = unknownCategoryName,
                    groupId = unknownCategoryGroup,
                    iconRef = "cat_ic_unknown",
                    colour = "#9E9E9E",
                    categoryCreated = Instant.now()
                ).apply { categoryDao.insert(this) }
            }

            // Add default payment if payment method was not found in database
            if (!paymentDao.doesPaymentMethodExist(paymentId)) {

                // Create placeholder unknown payment method
                Payment(
                    paymentId = firestoreExpense.paymentMethod!!,
                    name = application.getString(R.string.unknown_payment),
                    currency = firestoreExpense.homeCurrency!!,
                    null,
                    false,
                    paymentCreated = Instant.now()
                ).apply { paymentDao.insert(this) }
            }

            // These default to the Firestore values and change only when the trip's home currency
            // differs and both currencies are found.
            var conversionFee = firestoreExpense.conversionFee
            var exchangeRate = firestoreExpense.exchangeRate
            var expenseTotal = firestoreExpense.expenseTotal
            val tripHomeCurrency = tripDao.getTrip(firestoreExpense.tripId!!)?.homeCurrency
            var homeCurrency = firestoreExpense.homeCurrency

            if (tripHomeCurrency != null && tripHomeCurrency != firestoreExpense.homeCurrency) {

                val tripCurrencyObj = currencyDao.getCurrencyByCode(tripHomeCurrency)
                val purchaseCurrencyObj = currencyDao.getCurrencyByCode(firestoreExpense.purchaseCurrency!!)

                if (purchaseCurrencyObj != null && tripCurrencyObj != null) {

                    homeCurrency = tripCurrencyObj.currency

                    // Get exchange rate to trip home currency
                    exchangeRate = when {

                        // Both rates are read as units per shared base, so the cross rate is
                        // purchase over trip. For example, 2.0 / 0.5 = 4.0, and a purchase of 100
                        // becomes 100 / 4.0 = 25 in the trip currency.
                        purchaseCurrencyObj.currency == tripCurrencyObj.currency -> 1.0

                        purchaseCurrencyObj.baseCurrency == tripCurrencyObj.currency ->
                            purchaseCurrencyObj.exchangeRate
                        else -> {
                            // Get exchange rate as if they were both base currency
                            val purchaseCurrencyBaseER = purchaseCurrencyObj.exchangeRate
                            val tripCurrencyBaseER = tripCurrencyObj.exchangeRate

                            // Get exchange rate from these two exchange rates
                            purchaseCurrencyBaseER / tripCurrencyBaseER
                        }
                    }

                    // Apply current fee ratio to converted total
                    val feeRatio = if (firestoreExpense.conversionFee != null
                        && purchaseCurrencyObj.currency != tripCurrencyObj.currency) {
                        // Despite the name, this is the pre-fee amount. For example, a total of
                        // 103 with a fee of 3 gives a ratio of 3 / 100 = 0.03.
                        val feePercentage = firestoreExpense.expenseTotal!! - firestoreExpense.conversionFee!!
                        firestoreExpense.conversionFee!! / feePercentage
                    } else null

                    // Perform conversions and also calculate conversion fee
                    val amount = firestoreExpense.purchaseAmount!! / exchangeRate
                    // Keeps the old fee proportion on the new amount, e.g. 25 × 0.03 = 0.75,
                    // rounded to the trip currency.
                    conversionFee = feeRatio?.times(amount)?.roundToCurrencyDecimals(tripCurrencyObj.currency)
                    // Amount and fee are rounded separately and then added, e.g. 25 + 0.75 =
                    // 25.75, so the total matches its parts. With no fee, the total is just the
                    // rounded amount.
                    expenseTotal = conversionFee?.let {
                        amount.roundToCurrencyDecimals(tripCurrencyObj.currency) + it
                    } ?: run { amount.roundToCurrencyDecimals(tripCurrencyObj.currency) }
                }
            }

            val expense = Expense(
                expenseId = firestoreExpense.expenseId!!,
                purchaseDate = firestoreExpense.purchaseDate!!,
                purchaseDateTime = purchaseDateTime,
                budgetStart = firestoreExpense.budgetStart,
                budgetEnd = firestoreExpense.budgetEnd,
                purchaseDescription = firestoreExpense.purchaseDescription,
                expenseTripId = firestoreExpense.tripId!!,
                expenseCategoryId = firestoreExpense.categoryId!!,
                purchaseCurrency = firestoreExpense.purchaseCurrency!!,
                purchaseAmount = firestoreExpense.purchaseAmount!!,
                refund = firestoreExpense.refund,
                purchaseNote = firestoreExpense.purchaseNote,
                purchaseCountry = firestoreExpense.purchaseCountry!!,
                purchaseLocation = purchaseLocation,
                expensePaymentId = paymentId!!,
                paymentMethodFirestore = paymentMethodFirestore,
                homeCurrency = homeCurrency!!,
                expenseTotal = expenseTotal!!,
                conversionFee = conversionFee,
                exchangeRate = exchangeRate!!,
                null,
                expenseImage = firestoreExpense.storedExpenseImage,
                expenseLastUpdate = expenseLastUpdate
            )

            Timber.v("Inserting expense with Firestore data")

            // The Room insert comes first, so the shared details, list update and Firestore write
            // only happen once the row exists.
            try {
                expenseDao.insert(expense)
                analyseSharedExpenseDetails(firestoreExpense, expenseLastUpdate, expenseTotal)

                // Remove deleted expense from recovered expense list
                try {
                    val updatedRecoveredExpenses = mutableListOf<DeletedExpense>()
                    // A null list posts an empty list; every entry with the restored expense ID is
                    // dropped.
                    recoveredExpenses.value?.forEach {
                        if (it.firestoreExpense.expenseId != firestoreExpense.expenseId) updatedRecoveredExpenses.add(it)
                    }
                    recoveredExpenses.postValue(updatedRecoveredExpenses)

                    writeExpenseToFirestore(expense)
                    expenseRestored.postValue(true)
                }
                catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught. Could not insert expense.")
                    restoreExpenseError.postValue(true)
                }
            }
            catch (e: SQLiteConstraintException) {
                Timber.e("Foreign key constraint error caught. Could not insert expense.")
                restoreExpenseError.postValue(true)
            }
        }
    }

    companion object {

        /**
         * Volatile so a value written on one thread is seen by others.
         */
        @Volatile private var INSTANCE: FirebaseRepository? = null
    }
}
