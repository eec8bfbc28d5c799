/*
 * Runs the view model's revokeAccessCoroutine for one trip and user on the IO dispatcher. The
 * caller stays suspended until that call returns.
 */
package app.meldazo.wanderlust.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class RevokeAccessAction(private val tripId: String, private val viewModel: SharedUserProfileViewModel, private val userId: String) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            viewModel.revokeAccessCoroutine(tripId, userId)
        }
    }
}
