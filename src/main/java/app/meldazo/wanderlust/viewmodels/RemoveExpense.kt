package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.utils.deleteImage

suspend fun ExpenseEditorViewModel.removeExpense() {
    // The image stored before editing is removed too if it was replaced
    if (originalExpenseImage != expenseImage.value) {
        deleteImage(originalExpenseImage)
        deleteCachedImage(originalExpenseImage)
    }
    deleteImage(expenseImage.value)
    deleteCachedImage(expenseImage.value)
    // Reads the expense before deleting it so the Firestore write still has its data.
    defaultExpenseId?.let { expenseDao.getExpense(it) }?.let {
        firebaseRepository.writeExpenseToFirestore(it, true, false)
    }
    defaultExpenseId?.let { expenseDao.deleteExpenseById(it) }
}
