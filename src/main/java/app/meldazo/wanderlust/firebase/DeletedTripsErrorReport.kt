package app.meldazo.wanderlust.firebase

import timber.log.Timber

/**
 * Logs the error and flags it in the [FirebaseRepository.recoveredDataError] livedata.
 *
 * @property e the [Exception] which caused the error
 * @property repository the [FirebaseRepository]
 */
class DeletedTripsErrorReport (private val e: Exception,
                               private val repository: FirebaseRepository) {

    fun report() {
        Timber.e(
            "Error retrieving deleted trips: $e"
        )
        // postValue lets report() run off the main thread; only true is ever posted here.
        repository.recoveredDataError.postValue(true)
    }
}
