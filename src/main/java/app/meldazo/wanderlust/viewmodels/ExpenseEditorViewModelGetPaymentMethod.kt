/*
 * Loads a payment method's details on the IO dispatcher and posts them to paymentMethod, falling
 * back to the cash code from string resources when no id is given.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ExpenseEditorViewModel.loadPaymentMethod(paymentMethodId: String?) = withContext(Dispatchers.IO) {
    if (paymentMethodId == null) {
        // Without a selected method, fall back to cash
        paymentMethod.postValue(paymentDao.getPaymentDetails(context.getString(R.string.payment_cash_code)))
    } else {
        paymentMethod.postValue(paymentDao.getPaymentDetails(paymentMethodId))
    }
}
