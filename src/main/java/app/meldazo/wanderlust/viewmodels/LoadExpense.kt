package app.meldazo.wanderlust.viewmodels

import timber.log.Timber

suspend fun ExpenseEditorViewModel.loadExpense() {
    expenseDao.getExpense(defaultExpenseId)?.let { expense ->
        purchaseDateTime.postValue(expense.purchaseDateTime)
        budgetDates.postValue(Pair(expense.budgetStart, expense.budgetEnd))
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
        getCountry(expense.purchaseCountry)
        getPaymentMethod(expense.paymentMethod)
        // Kept so removeExpense can delete the pre-edit image if it was replaced.
        originalExpenseImage = expense.expenseImage
        originalFirebaseExpenseImage = expense.firebaseExpenseImage
        getSharedExpenseDetails(defaultExpenseId)
    } ?: run {
        Timber.e("Could not find expense")
        expenseNotFoundError.postValue(true)
        initValues()
        setDefaultCategory()
        getPaymentMethod()
        getSharedExpenseDetails()
    }

}
