/*
 * Moves staged shared-expense splits from the temp table into sharedExpenseDetails once every
 * shared user they reference exists locally. Given an expense id, it checks that one expense.
 * Otherwise, given a user id, it checks each expense the user has staged rows for, skipping
 * expenses not yet in Room. For a ready expense, existing splits are deleted first, and each
 * staged row is copied and then removed from the temp table. expenseId takes precedence, and with
 * both ids null nothing happens.
 */
package app.meldazo.wanderlust.firebase

import android.database.sqlite.SQLiteConstraintException
import app.meldazo.wanderlust.database.SharedExpenseDetails
import timber.log.Timber

suspend fun FirebaseRepository.checkTempSharedExpenseDetails(expenseId: String?, userId: String?) {
    Timber.v("Checking temp shared expense details")
    // Starts true, so an expense with no staged user ids counts as ready, which deletes its
    // current splits and inserts nothing.
    var allSharedUsersInDatabase = true
    if (expenseId != null) {
        for (id in tempSharedExpenseDetailsDao.getSharedUserIdsForExpense(expenseId)) {
            if (sharedUserDao.isSharedUserInDatabase(id).not()) allSharedUsersInDatabase = false
        }
        if (allSharedUsersInDatabase) {
            Timber.v("Deleting old shared expense details")
            sharedExpenseDetailsDao.deleteAllSharedExpenseDetailsForExpense(expenseId)
            Timber.v("Inserting new shared expense details")
            for (details in tempSharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(expenseId)) {
                try {
                    sharedExpenseDetailsDao.insert(
                        SharedExpenseDetails(
                            details.expenseId,
                            details.userId,
                            details.usersExpenseAmount,
                            details.payerId,
                            details.lastUpdate
                        )
                    )
                    // Runs only after a successful insert; a constraint failure skips it and
                    // leaves the row staged for a later call.
                    tempSharedExpenseDetailsDao.delete(details)
                } catch (e: SQLiteConstraintException) {
                    Timber.e("Foreign key constraint error caught. This shouldn't happen.")
                }
            }
        }
    } else if (userId != null) {
        for (id in tempSharedExpenseDetailsDao.getSharedExpenseIdsForUser(userId)) {
            if (expenseDao.isExpenseInDatabase(id)) {
                // Reset for each expense so one incomplete expense does not block the next.
                allSharedUsersInDatabase = true
                for (sharedUserId in tempSharedExpenseDetailsDao.getSharedUserIdsForExpense(id)) {
                    if (sharedUserDao.isSharedUserInDatabase(sharedUserId).not()) allSharedUsersInDatabase = false
                }
                if (allSharedUsersInDatabase) {
                    Timber.v("Deleting old shared expense details")
                    sharedExpenseDetailsDao.deleteAllSharedExpenseDetailsForExpense(id)
                    Timber.v("Inserting new shared expense details")
                    for (details in tempSharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(id)) {
                        try {
                            sharedExpenseDetailsDao.insert(
                                SharedExpenseDetails(
                                    details.expenseId,
                                    details.userId,
                                    details.usersExpenseAmount,
                                    details.payerId,
                                    details.lastUpdate
                                )
                            )
                            tempSharedExpenseDetailsDao.delete(details)
                        } catch (e: SQLiteConstraintException) {
                            Timber.e("Foreign key constraint error caught. This shouldn't happen.")
                        }
                    }
                }
            }
        }
    }
}
