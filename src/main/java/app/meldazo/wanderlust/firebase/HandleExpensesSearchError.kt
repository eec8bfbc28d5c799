package app.meldazo.wanderlust.firebase

import timber.log.Timber

/**
 * Function is called in [FirebaseRepository.searchForDeletedExpenses] when the callback listener has received an
 * error from Firestore attempting to retrieve the deleted expenses.
 */
internal suspend fun handleExpensesSearchError(e: java.lang.Exception, repository: FirebaseRepository) {
    Timber.e("Error retrieving deleted expenses: $e")
    // Sets the error flag that the debt-settlement and payment-method searches also set.
    repository.recoveredDataError.postValue(true)
}
