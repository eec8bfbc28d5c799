package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedExpenseSummary
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// When details of shared expenses are updated, post the new summary to LiveData
// and adjust the payment method to match the chosen payer
fun ExpenseEditorViewModel.updateSharedExpenseDetails(newSummary: SharedExpenseSummary) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // postValue is applied later on the main thread, so the payer check below can still
            // see the previous summary in sharedExpenseSummary.value.
            sharedExpenseSummary.postValue(newSummary)

            // Only react when a payer is set and it differs from the payer currently held
            if (newSummary.payerId != null
                && (newSummary.payerId != sharedExpenseSummary.value?.payerId)) {
                // If someone other than the current user is the payer, the payment method
                // becomes the SHARED payment method
                if (newSummary.payerId != currentUser.value?.currentUserId) {
                    // Another person paid, so the method is looked up by the shared code, and no
                    // conversion fee is applied.
                    paymentMethod.postValue(
                        paymentDao.getPaymentDetails(context.getString(R.string.payment_shared_code)))
                    // Cleared whenever the payment method is switched here.
                    sharedPaymentMethodId = null
                    val purchaseAmount = purchaseAmount.value
                    val exchangeRate = exchangeRate.value
                    val homeCurrency = homeCurrency.value?.currency
                    conversionFee.postValue(null) // Set this value to null before trying to calculate
                    if (purchaseAmount != null && !purchaseAmount.isNaN()
                        && exchangeRate != null && !exchangeRate.isNaN()
                        && homeCurrency != null) {
                        // Same conversion as for other methods: amount divided by rate, rounded to
                        // the home currency's decimals.
                        val purchaseAmountInHomeCurrency = purchaseAmount / exchangeRate
                        val newExpenseTotal = purchaseAmountInHomeCurrency.roundToCurrencyDecimals(homeCurrency)

                        expenseTotal.postValue(newExpenseTotal)
                        updateSharedExpenseSummaryOnExpenseChange(newExpenseTotal)
                    }
                } else if (paymentMethod.value?.paymentId == context.getString(R.string.payment_shared_code)
                    && newSummary.payerId == currentUser.value?.currentUserId) {
                    // The current user is the payer, so a SHARED payment method is replaced with cash
                    paymentMethod.postValue(
                        paymentDao.getPaymentDetails(context.getString(R.string.payment_cash_code)))
                    // Cash replaces the method only when it was the shared one; any other method
                    // the user picked is kept.
                    sharedPaymentMethodId = null
                    val purchaseAmount = purchaseAmount.value
                    val exchangeRate = exchangeRate.value
                    val homeCurrency = homeCurrency.value?.currency
                    conversionFee.postValue(null) // Set this value to null before trying to calculate
                    if (purchaseAmount != null && !purchaseAmount.isNaN()
                        && exchangeRate != null && !exchangeRate.isNaN()
                        && homeCurrency != null) {
                        val purchaseAmountInHomeCurrency = purchaseAmount / exchangeRate
                        val newExpenseTotal = purchaseAmountInHomeCurrency.roundToCurrencyDecimals(homeCurrency)
                        expenseTotal.postValue(newExpenseTotal)
                    }
                }
            }
        }
    }
}
