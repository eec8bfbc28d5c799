package app.meldazo.wanderlust.firebase

import timber.log.Timber

/**
 * Function is called when the [FirebaseRepository.searchForDeletedPaymentMethods] function's
 * listener has received an error from Firestore attempting to retrieve the deleted payment methods.
 */
internal suspend fun handlePaymentMethodsSearchError(e: java.lang.Exception, repository: FirebaseRepository) {
    Timber.e("Error retrieving deleted payment methods: $e")
    // Sets the error flag that the expense and debt-settlement searches also set.
    repository.recoveredDataError.postValue(true)
}
