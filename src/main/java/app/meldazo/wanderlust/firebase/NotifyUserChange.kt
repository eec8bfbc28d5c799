/*
 * Switches to the main dispatcher to fire the repository's user change event, so any coroutine can
 * call it.
 */
package app.meldazo.wanderlust.firebase

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Call repository.userChangeEvent on the main thread.
 */
suspend fun notifyUserChange(repository: FirebaseRepository) {
    withContext(Dispatchers.Main) {
        Timber.v("calling user change event")
        repository.userChangeEvent.call()
    }
}
