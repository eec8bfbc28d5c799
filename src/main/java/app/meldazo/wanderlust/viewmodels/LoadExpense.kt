/*
 * Fills the editor's observable fields from the stored expense whose id is defaultExpenseId, then
 * loads its country, payment method and shared-expense details. If the id is null or no expense
 * matches, an error flag is posted and the editor falls back to its initial values, default
 * category and payment method.
 */
package app.meldazo.wanderlust.viewmodels

import timber.log.Timber

suspend fun ExpenseEditorViewModel.loadExpense() {
    defaultExpenseId?.let { expenseDao.getExpense(it) }?.let { expense ->
        purchaseDateTime.postValue(expense.purchaseDateTime)
        // Budget dates are set only as a pair; a missing bound clears both.
        budgetDates.postValue(
            if (expense.budgetStart != null && expense.budgetEnd != null) Pair(expense.budgetStart, expense.budgetEnd) else null
        )
        purchaseDescription.postValue(expense.purchaseDescription)
        category.postValue(categoryDao.getCategoryById(expense.categoryId))
        purchaseCurrency.postValue(expense.purchaseCurrency)
        exchangeRate.postValue(expense.exchangeRate)
        purchaseAmount.postValue(expense.purchaseAmount)
        refund.postValue(expense.refund)
        purchaseNote.postValue(expense.purchaseNote)
        expenseTotal.postValue(expense.expenseTotal)
        conversionFee.postValue(expense.conversionFee)
        expenseImage.postValue(expense.expenseImage)
        firebaseExpenseImage.postValue(expense.firebaseExpenseImage)
        purchaseLocation.postValue(expense.purchaseLocation)
        sharedPaymentMethodId = expense.sharedPaymentMethod
        loadCountry(expense.purchaseCountry)
        loadPaymentMethod(expense.paymentMethod)
        // removeExpense compares these first-loaded images with the current image, so a replaced
        // image gets deleted as well.
        originalExpenseImage = expense.expenseImage
        originalFirebaseExpenseImage = expense.firebaseExpenseImage
        loadSharedExpenseDetails(defaultExpenseId)
    } ?: run {
        Timber.e("Could not find expense")
        expenseNotFoundError.postValue(true)
        initValues()
        SetDefaultCategoryAction(this)()
        loadPaymentMethod(null)
        loadSharedExpenseDetails(null)
    }

}
