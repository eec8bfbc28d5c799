/*
 * Turns one Firestore expense snapshot into Room changes. It converts and validates the document,
 * then either deletes the expense everywhere or compares timestamps so the newer copy wins. A row
 * that fails a foreign key check is parked in the temp expense and temp shared detail tables.
 * Shared state is the DAOs, the caller's expenseIds list and the "expense" FirestoreUpdate row.
 * Both are written only after a document passes every early check.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.FirestoreUpdate
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.TempExpense
import app.meldazo.wanderlust.database.TempSharedExpenseDetails
import app.meldazo.wanderlust.utils.deleteImage
import com.google.firebase.firestore.DocumentSnapshot
import java.time.Instant
import java.time.OffsetDateTime
import java.time.format.DateTimeParseException
import timber.log.Timber

/**
 * Brings one Firestore expense document into Room, with its shared amounts. Room keeps its copy
 * when that is newer. An expense whose trip, category or payment method is not in Room yet waits
 * in the temp tables. A changed Firestore image is only recorded; it is downloaded on demand. With
 * uploadLocalImageIfFirestoreNull, a local image that Firestore lacks is uploaded. The expense id of
 * every processed document is added to expenseIds.
 */
internal suspend fun FirebaseRepository.compareExpenseDataWithLocal(
    doc: DocumentSnapshot,
    userId: String,
    uploadLocalImageIfFirestoreNull: Boolean,
    expenseIds: MutableList<String>
) {
    // Snapshots holding local writes the server has not yet confirmed are skipped.
    if (doc.metadata.hasPendingWrites()) return
    Timber.v("Analysing Firestore expense")

    // A failed conversion returns at once, so this document is not added to expenseIds and does
    // not move the FirestoreUpdate marker.
    val fsExpense = doc.toObject(FirestoreExpense::class.java)
        ?: return Timber.e("Error converting expense document to Firestore expense object")
    val expenseId = fsExpense.expenseId
    val purchaseDate = fsExpense.purchaseDate
    val tripId = fsExpense.tripId
    val categoryId = fsExpense.categoryId
    val purchaseCurrency = fsExpense.purchaseCurrency
    val purchaseAmount = fsExpense.purchaseAmount
    val purchaseCountry = fsExpense.purchaseCountry
    val fsPaymentMethod = fsExpense.paymentMethod
    val homeCurrency = fsExpense.homeCurrency
    val expenseTotal = fsExpense.expenseTotal
    val exchangeRate = fsExpense.exchangeRate
    val lastUpdate = fsExpense.lastUpdate
    val firestoreUpdate = fsExpense.firestoreUpdate
    // The raw purchaseDateTime string is checked here because it is parsed below. Any single
    // missing field skips the whole document, with no row written and no marker update.
    if (expenseId == null || purchaseDate == null || fsExpense.purchaseDateTime == null
        || tripId == null || categoryId == null || purchaseCurrency == null
        || purchaseAmount == null || purchaseCountry == null || fsPaymentMethod == null
        || homeCurrency == null || expenseTotal == null || exchangeRate == null
        || lastUpdate == null || firestoreUpdate == null
    ) {
        return Timber.e("Firestore expense missing required fields to update Room")
    }
    // Like a missing field, a string that does not parse as an offset datetime drops the whole
    // expense rather than storing a null.
    val purchaseDateTime = try {
        OffsetDateTime.parse(fsExpense.purchaseDateTime)
    } catch (e: DateTimeParseException) {
        return Timber.e("Could not parse expense purchase datetime string. Skipping expense.")
    }
    // The Firestore timestamp's seconds and nanoseconds become an Instant, so it can be compared
    // with Room's lastUpdate.
    val fsLastUpdate = Instant.ofEpochSecond(lastUpdate.seconds, lastUpdate.nanoseconds.toLong())
    val localExpense = if (expenseDao.isExpenseInDatabase(expenseId)) expenseDao.getExpense(expenseId) else null

    // Deletion ignores timestamps and clears Room and both temp tables. The shared user check runs
    // afterwards so flagged users are re-checked once this expense's details are gone.
    if (fsExpense.deleted) {
        Timber.v("Deleting expense and its shared expense details")
        if (localExpense != null) {
            deleteImage(localExpense.expenseImage)
            expenseDao.deleteExpenseById(expenseId)
        }
        tempExpenseDao.deleteExpenseById(expenseId)
        tempSharedExpenseDetailsDao.deleteSharedExpenseDetailsForExpense(expenseId)
        checkSharedUsersToBeDeleted()
    } else {
        var roomExpense = localExpense
        // Because the test is >=, an equal timestamp still rebuilds the row from Firestore. The
        // write is skipped later if the rebuilt row equals the local one.
        if (localExpense == null || fsLastUpdate >= localExpense.lastUpdate) {
            // A location missing either coordinate is stored as null, even if it has a name or
            // address.
            val purchaseLocation = fsExpense.purchaseLocation?.let {
                if (it.latitude != null && it.longitude != null)
                    PurchaseLocation(it.name, it.latitude, it.longitude, it.address)
                else null
            }
            // As in restoreExpense, an expense paid by another user whose payment method is not in
            // Room points at the shared payment code and keeps the other user's method apart.
            val sharedPayment = application.getString(R.string.payment_shared_code)
            val sharedAmounts = fsExpense.sharedAmounts
            // Only the first shared amount's payer is checked. Example: payer "u2", userId "u1"
            // and method "m9" not in Room give paymentId = the shared code and sharedPaymentMethod
            // = "m9". If the payer were "u1", paymentId stays "m9".
            val paymentId =
                if (!sharedAmounts.isNullOrEmpty() && sharedAmounts[0].payerId != userId &&
                    !paymentDao.doesPaymentMethodExist(fsPaymentMethod)
                ) sharedPayment
                else fsPaymentMethod
            // When the shared code is not substituted, the local sharedPaymentMethod is kept. For
            // a new expense that is null.
            val sharedPaymentMethod =
                if (paymentId == sharedPayment && fsPaymentMethod != sharedPayment) fsPaymentMethod
                else localExpense?.sharedPaymentMethod
            // The local image is kept while Firestore names the same stored image.
            val keepLocalImage = fsExpense.storedExpenseImage == localExpense?.firebaseExpenseImage
            // When Firestore names a different stored image, the local image is set to null so the
            // new one can be fetched later.
            val expense = Expense(
                expenseId, purchaseDate, purchaseDateTime, fsExpense.budgetStart, fsExpense.budgetEnd,
                fsExpense.purchaseDescription, tripId, categoryId, purchaseCurrency, purchaseAmount,
                fsExpense.refund, fsExpense.purchaseNote, purchaseCountry, purchaseLocation, paymentId,
                sharedPaymentMethod, homeCurrency, expenseTotal, fsExpense.conversionFee, exchangeRate,
                if (keepLocalImage) localExpense?.expenseImage else null,
                fsExpense.storedExpenseImage, fsLastUpdate
            )
            try {
                if (localExpense == null) {
                    Timber.v("Inserting expense with Firestore data")
                    expenseDao.insert(expense)
                } else if (localExpense != expense) {
                    Timber.v("Updating expense with Firestore data")
                    expenseDao.update(expense)
                    // The old image file is removed only after the update succeeds, so a
                    // constraint failure leaves it in place.
                    if (!keepLocalImage) deleteImage(localExpense.expenseImage)
                }
                // roomExpense changes only on success. After a constraint failure it stays the
                // older local row, which the upload check below then uses.
                roomExpense = expense
                // Shared details are analysed only once the expense row exists in Room.
                analyseSharedExpenseDetails(fsExpense, fsLastUpdate, expenseTotal)
            } catch (e: SQLiteConstraintException) {
                // The trip, category or payment method is not in Room yet, so the expense and its
                // shared amounts wait in the temp tables until checkTempExpenses moves them.
                Timber.e("Foreign key constraint error caught")
                // The temp row never carries a local image path, only the Firestore stored image
                // name.
                val tempExpense = TempExpense(
                    expenseId, purchaseDate, purchaseDateTime, fsExpense.budgetStart,
                    fsExpense.budgetEnd, fsExpense.purchaseDescription, tripId, categoryId,
                    purchaseCurrency, purchaseAmount, fsExpense.refund, fsExpense.purchaseNote,
                    purchaseCountry, purchaseLocation, paymentId, sharedPaymentMethod, homeCurrency,
                    expenseTotal, fsExpense.conversionFee, exchangeRate, null,
                    fsExpense.storedExpenseImage, fsLastUpdate
                )
                // A second constraint error on insert means the temp row already exists, so it is
                // overwritten instead.
                try {
                    tempExpenseDao.insert(tempExpense)
                } catch (e: SQLiteConstraintException) {
                    tempExpenseDao.update(tempExpense)
                }
                // Old temp shared amounts are cleared first, so the set always matches this
                // snapshot. Entries missing a user, amount or payer are dropped.
                tempSharedExpenseDetailsDao.deleteSharedExpenseDetailsForExpense(expenseId)
                sharedAmounts?.forEach {
                    val sharedUserId = it.userId
                    val amount = it.usersExpenseAmount
                    val payerId = it.payerId
                    if (sharedUserId != null && amount != null && payerId != null) {
                        tempSharedExpenseDetailsDao.insert(
                            TempSharedExpenseDetails(expenseId, sharedUserId, amount, payerId, fsLastUpdate)
                        )
                    }
                }
            }
        } else {
            Timber.v("Room already has the latest expense data")
        }
        val localImage = roomExpense?.expenseImage
        // An upload happens only when Firestore has no stored image, the caller asked for it, and
        // a Room row with a local image exists.
        if (fsExpense.storedExpenseImage == null && uploadLocalImageIfFirestoreNull && roomExpense != null
            && localImage != null
        ) {
            uploadExpenseImage(null, localImage, userId, expenseId, roomExpense.lastUpdate)
        }
    }
    // Deleted, updated and unchanged expenses are all recorded, while documents skipped by an
    // early return are not.
    expenseIds += expenseId
    // The marker is overwritten for each processed document, so it ends up holding the
    // firestoreUpdate of the last one handled.
    firestoreUpdateDao.update(
        FirestoreUpdate(
            "expense",
            Instant.ofEpochSecond(firestoreUpdate.seconds, firestoreUpdate.nanoseconds.toLong())
        )
    )
}
