/*
 * Applies a newly chosen payment method and recalculates the expense's conversion fee and
 * home-currency total on the IO dispatcher. The purchase amount is divided by the exchange rate. A
 * percentage fee from the payment method is added only when the method's currency differs from the
 * purchase currency. Each new total is passed to updateSharedExpenseSummaryOnExpenseChange so the
 * split follows it.
 */
package app.meldazo.wanderlust.viewmodels

import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun ExpenseEditorViewModel.setPaymentMethod(newPaymentMethod: Payment?) {
    viewModelScope.launch {
        withContext(Dispatchers.IO) {
            // A null payment method leaves every LiveData value untouched.
            if (newPaymentMethod != null) {
                paymentMethod.postValue(newPaymentMethod)

                val homeCurrency = homeCurrency.value?.currency
                val purchaseAmount = purchaseAmount.value
                val exchangeRate = exchangeRate.value

                // The total is only recalculated once amount, exchange rate and home currency are all known
                if (purchaseAmount != null && !purchaseAmount.isNaN()
                    && exchangeRate != null && !exchangeRate.isNaN()
                    && homeCurrency != null) {
                    val conversionFeeRate = newPaymentMethod.conversionFeeRate

                    // Example: an amount of 100 at a rate of 1.25 gives 80 in home currency.
                    val purchaseAmountInHomeCurrency = purchaseAmount / exchangeRate

                    if (conversionFeeRate != null
                        && !conversionFeeRate.isNaN()
                        && newPaymentMethod.paymentCurrency != purchaseCurrency.value) {
                        // The payment method's currency differs from the purchase currency,
                        // so its conversion fee is added to the expense total
                        val paymentMethodConversionFee =
                            (purchaseAmountInHomeCurrency * (conversionFeeRate / 100))
                                .roundToCurrencyDecimals(homeCurrency)
                        conversionFee.postValue(paymentMethodConversionFee)
                        // Base and fee are rounded separately before they are added, so a 2.5
                        // percent fee on 80 is 2.0 and the total is 82.0.
                        val newExpenseTotal =
                            purchaseAmountInHomeCurrency.roundToCurrencyDecimals(homeCurrency) + paymentMethodConversionFee

                        expenseTotal.postValue(newExpenseTotal)
                        updateSharedExpenseSummaryOnExpenseChange(newExpenseTotal)
                    } else {
                        // Clearing the fee stops a fee from a previous method from still showing
                        // once no fee applies.
                        conversionFee.postValue(null)
                        val newExpenseTotal = purchaseAmountInHomeCurrency.roundToCurrencyDecimals(homeCurrency)
                        expenseTotal.postValue(newExpenseTotal)
                        updateSharedExpenseSummaryOnExpenseChange(newExpenseTotal)
                    }
                }
            }
        }
    }
}
