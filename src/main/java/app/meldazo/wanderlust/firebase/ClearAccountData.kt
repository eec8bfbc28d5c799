/*
 * Resets the account by detaching the Firestore listeners and the rates listener, clearing the
 * local database, then signing in anonymously, in that order.
 */
package app.meldazo.wanderlust.firebase

import kotlinx.coroutines.CoroutineScope

class ClearAccountData (
    private val repository: FirebaseRepository
    ): suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.apply {
            removeFirestoreListeners()
            ratesListener?.remove()
            clearDatabase()
            signInAnonymously()
        }
    }
}//class ClearAccountData
