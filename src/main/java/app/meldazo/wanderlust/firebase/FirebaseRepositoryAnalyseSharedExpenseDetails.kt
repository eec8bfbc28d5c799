/*
 * Mirrors a Firestore expense's per-user shared amounts into Room, choosing the destination table
 * by whether every referenced user already exists locally. Payer and user IDs from all shared
 * amounts are gathered, each is checked through sharedUserDao, and one missing user sends the
 * whole expense to the temp table. Otherwise the expense's existing shared rows are deleted and
 * rebuilt. In both paths each amount is rescaled to the expenseTotal argument when the Firestore
 * total differs from it.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.TempSharedExpenseDetails
import timber.log.Timber
import java.time.Instant

suspend fun FirebaseRepository.analyseSharedExpenseDetails(
    firestoreExpense: FirestoreExpense,
    expenseTotal: Double,
    expenseLastUpdate: Instant
) {

    // Without an expense ID no row can be keyed, so nothing is written.
    val expenseId = firestoreExpense.expenseId
        ?: return Timber.e("Firestore expense missing required fields to update Room")

    Timber.v("Analysing Firestore expense shared amounts")
    var allUsersInDatabase = true
    // The contains checks keep each ID once, so a user who is both payer and participant, or who
    // appears in several entries, is looked up only one time.
    val userIdList = mutableListOf<String>()
    firestoreExpense.sharedAmounts?.forEach {
        it.payerId?.let { payerId ->
            if (!userIdList.contains(payerId)) {
                userIdList.add(payerId)
            }
        }
        it.userId?.let { userId ->
            if (!userIdList.contains(userId)) {
                userIdList.add(userId)
            }
        }
    }
    userIdList.forEach {
        val sharedUserInDatabase = sharedUserDao.isSharedUserInDatabase(it)
        if (!sharedUserInDatabase) {
            allUsersInDatabase = false
        }
    }

    // If all the shared users are in the database, store the shared expense details in the
    // SharedExpenseDetails table, otherwise store them in the temp table.
    if (!allUsersInDatabase) {
        Timber.v("Inserting temp shared expense details")
        firestoreExpense.sharedAmounts?.forEach {
            val userId = it.userId
            val amount = it.usersExpenseAmount
            val payerId = it.payerId
            // An entry lacking a user, payer or amount is logged and skipped, while the remaining
            // entries are still stored.
            if (!userId.isNullOrBlank() && amount != null && !payerId.isNullOrBlank()) {
                val originalAmount = firestoreExpense.expenseTotal
                val correctExpenseAmount = if (originalAmount != null
                    && expenseTotal != originalAmount
                ) {
                    // Keeps each share's proportion of the Firestore total. For example, 30 of an
                    // original 90 with an expenseTotal of 120 gives 30 / 90 * 120 = 40. When the
                    // Firestore total is null or already equal to expenseTotal, the amount is
                    // stored unchanged.
                    val percentage = amount / originalAmount
                    percentage * expenseTotal
                } else {
                    amount
                }
                val tempSharedExpenseDetails = TempSharedExpenseDetails(
                    expenseId,
                    userId,
                    correctExpenseAmount,
                    payerId,
                    expenseLastUpdate
                )
                tempSharedExpenseDetailsDao.insert(tempSharedExpenseDetails)
            } else {
                Timber.e("Firestore expense shared amounts missing required fields to update Room")
            }
        } ?: return
    } else {
        Timber.v("Deleting old shared expense details")
        // Clearing first means users dropped from the Firestore expense do not keep stale rows
        // once the new set is inserted.
        sharedExpenseDetailsDao.deleteAllSharedExpenseDetailsForExpense(expenseId)

        Timber.v("Inserting shared expense details")
        firestoreExpense.sharedAmounts?.forEach {
            val userId = it.userId
            val amount = it.usersExpenseAmount
            val payerId = it.payerId
            if (!userId.isNullOrBlank() && amount != null && !payerId.isNullOrBlank()) {
                val originalAmount = firestoreExpense.expenseTotal
                val correctExpenseAmount = if (originalAmount != null
                    && expenseTotal != originalAmount
                ) {
                    val percentage = amount / originalAmount
                    percentage * expenseTotal
                } else {
                    amount
                }
                // A constraint failure on one entry is only logged, and the loop goes on to the
                // next entry.
                try {
                    val sharedExpenseDetails = SharedExpenseDetails(
                        expenseId,
                        userId,
                        correctExpenseAmount,
                        payerId,
                        expenseLastUpdate
                    )
                    sharedExpenseDetailsDao.insert(sharedExpenseDetails)
                    checkSharedUsersToBeDeleted()
                } catch (exception: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught. This shouldn't happen.")
                }
            } else {
                Timber.e("Firestore expense shared amounts missing required fields to update Room")
            }
        } ?: return
    }
}
