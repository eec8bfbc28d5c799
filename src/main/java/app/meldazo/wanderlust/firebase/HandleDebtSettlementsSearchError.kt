package app.meldazo.wanderlust.firebase

import timber.log.Timber

/**
 * Function is called when the [FirebaseRepository.searchForDeletedDebtSettlements] function's
 * listener has received an error from Firestore attempting to retrieve the deleted debt
 * settlement transactions.
 */
internal suspend fun handleDebtSettlementsSearchError(
    e: java.lang.Exception,
    repository: FirebaseRepository
) {
    Timber.e("Error retrieving deleted debt settlements: $e")
    // Sets the error flag that the expense and payment-method searches also set.
    repository.recoveredDataError.postValue(true)
}
