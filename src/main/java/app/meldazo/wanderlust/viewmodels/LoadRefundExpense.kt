/*
 * Prefills the editor with a refund of the expense whose id is autoRefundExpenseId. Amounts,
 * currency, category, note, location and budget dates are copied. The date becomes now, the refund
 * flag is set and images are cleared. Country, payment method and shared details are then loaded
 * from the source expense. A missing id or expense posts the error flag and falls back to the
 * initial values and default category.
 */
package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.R
import java.time.OffsetDateTime
import timber.log.Timber

suspend fun ExpenseEditorViewModel.loadRefundExpense() {
    autoRefundExpenseId?.let { expenseDao.getExpense(it) }?.let { expense ->
        purchaseDateTime.postValue(OffsetDateTime.now())
        // Budget dates are set only as a pair; a missing bound clears both.
        budgetDates.postValue(
            if (expense.budgetStart != null && expense.budgetEnd != null) Pair(expense.budgetStart, expense.budgetEnd) else null
        )
        // The description wraps the source text in a refund wording, or uses a fixed refund text
        // when the source has none.
        if (expense.purchaseDescription != null)
            purchaseDescription.postValue(
                context.getString(
                    R.string.purchase_description_refund,
                    expense.purchaseDescription
                )
            )
        else purchaseDescription.postValue(
            context.getString(R.string.purchase_description_refund_null)
        )
        category.postValue(categoryDao.getCategoryById(expense.categoryId))
        purchaseCurrency.postValue(expense.purchaseCurrency)
        exchangeRate.postValue(expense.exchangeRate)
        purchaseAmount.postValue(expense.purchaseAmount)
        refund.postValue(true)
        purchaseNote.postValue(expense.purchaseNote)
        expenseTotal.postValue(expense.expenseTotal)
        conversionFee.postValue(expense.conversionFee)
        // Images are not carried over to the refund, and the original-image fields are not set
        // here.
        expenseImage.postValue(null)
        firebaseExpenseImage.postValue(null)
        purchaseLocation.postValue(expense.purchaseLocation)
        sharedPaymentMethodId = expense.sharedPaymentMethod
        loadCountry(expense.purchaseCountry)
        loadPaymentMethod(expense.paymentMethod)
        loadSharedExpenseDetails(autoRefundExpenseId)
    } ?: run {
        Timber.e("Could not find expense")
        expenseNotFoundError.postValue(true)
        initValues()
        SetDefaultCategoryAction(this)()
        loadPaymentMethod(null)
        loadSharedExpenseDetails(null)
    }

}
