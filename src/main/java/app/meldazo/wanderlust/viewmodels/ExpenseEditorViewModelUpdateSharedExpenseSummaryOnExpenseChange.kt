/*
 * Splits an expense total equally among the shared users who already hold an amount, treating a
 * null usersExpenseAmount as left out of the split. The user objects are changed in place, and a
 * new SharedExpenseSummary wrapping the same list is posted with the payer kept. With no total or
 * no payer, the payer fields are dropped and every user's amount is cleared.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.SharedExpenseSummary
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// Whenever the expense total that the split is based on is updated, update the SharedExpenseSummary in LiveData to reflect it
fun ExpenseEditorViewModel.updateSharedExpenseSummaryOnExpenseChange(newExpenseTotal: Double?) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {

            // Nothing happens when no summary is held or when there are no shared users.
            val existingSharedExpenseSummary = sharedExpenseSummary.value ?: return@withContext

            val payerId = existingSharedExpenseSummary.payerId
            val payerName = existingSharedExpenseSummary.payerName
            val sharedUsers = existingSharedExpenseSummary.sharedUsers

            if (sharedUsers.isNullOrEmpty()) return@withContext

            if (newExpenseTotal == null || payerId.isNullOrBlank() || payerName.isNullOrBlank()) {
                sharedUsers.forEach {
                    it.usersExpenseAmount = null
                }
                sharedExpenseSummary.postValue(
                    SharedExpenseSummary(
                        null,
                        null,
                        sharedUsers
                    )
                )
            } else {
                var includedUserCount = 0
                sharedUsers.forEach {
                    if (it.usersExpenseAmount != null) {
                        includedUserCount++
                    }
                }

                // Example: a total of 90.0 with three included users gives 30.0 each. The amount
                // is not rounded here, so a total of 100.0 gives 33.333... each.
                val equalAmountPerUser = newExpenseTotal / includedUserCount

                sharedUsers.forEach {
                    if (it.usersExpenseAmount != null) {
                        it.usersExpenseAmount = equalAmountPerUser
                    }
                }

                sharedExpenseSummary.postValue(
                    SharedExpenseSummary(
                        payerId,
                        payerName,
                        sharedUsers
                    )
                )
            }
        }
    }
}
