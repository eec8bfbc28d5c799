/*
 * Builds the shared-expense summary for the editor and posts it to sharedExpenseSummary. It reads
 * the current trip and home currency from their LiveData values, so both must be set first, or
 * null is posted. With an expenseId, stored shares come first and the other trip members follow.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.SharedExpenseSummary
import app.meldazo.wanderlust.database.SharedUserAndExpense

suspend fun ExpenseEditorViewModel.loadSharedExpenseDetails(expenseId: String?) {
    val tripId = currentTrip.value?.tripId
    val currency = homeCurrency.value?.currency
    if(expenseId != null && tripId != null && currency != null) {
        val users = sharedTripDetailsDao.getSharedUsersForTrip(tripId)
        val sharedExpenses = sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(expenseId)
        if(!users.isNullOrEmpty() && !sharedExpenses.isNullOrEmpty()) {
            // Example: shares for A and B, with trip members A, B and C, give A and B with their
            // amounts, then C with a null amount.
            val sharedUserIds = mutableListOf<String>()
            val sharedUserAndExpenses = mutableListOf<SharedUserAndExpense>()
            for(e in sharedExpenses) {
                sharedUserIds.add(e.userId)
                // A share whose user has no stored name is dropped, but its id was already
                // recorded, so the member loop won't re-add that user.
                val name = sharedUserDao.getSharedUsersName(e.userId)
                if(name != null) {
                    sharedUserAndExpenses.add(
                        SharedUserAndExpense(
                            e.userId,
                            name,
                            currency,
                            e.usersExpenseAmount
                        )
                    )
                }
            }
            // Trip members without a share in this expense are listed with no amount
            for(u in users) {
                if(!sharedUserIds.contains(u.userId)) sharedUserAndExpenses.add(SharedUserAndExpense(u.userId, u.userName, currency,null))
            }
            // The payer comes from the first share only, and payerName stays null if no name is
            // found.
            val payerId = sharedExpenses[0].payerId
            val payerName = sharedUserDao.getSharedUsersName(payerId)
            sharedExpenseSummary.postValue(SharedExpenseSummary(payerId, payerName, sharedUserAndExpenses))
        } else if(!users.isNullOrEmpty()) {
            val sharedUsers = mutableListOf<SharedUserAndExpense>()
            for(u in users) {
                sharedUsers.add(SharedUserAndExpense(u.userId, u.userName, currency,null))
            }
            sharedExpenseSummary.postValue(SharedExpenseSummary(null, null, sharedUsers))
        } else {
            sharedExpenseSummary.postValue(null)
        }
    } else if(tripId != null && currency != null) {
        val users = sharedTripDetailsDao.getSharedUsersForTrip(tripId)
        val sharedUsers = mutableListOf<SharedUserAndExpense>()
        for(u in users) {
            sharedUsers.add(SharedUserAndExpense(u.userId, u.userName, currency,null))
        }
        sharedExpenseSummary.postValue(SharedExpenseSummary(null, null, sharedUsers))
    } else {
        sharedExpenseSummary.postValue(null)
    }
}
