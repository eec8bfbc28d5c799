/*
 * Supplies ViewModelProvider with a SharedUserProfileViewModel for the stored sharedUserId and the
 * Application, and refuses every other class with IllegalArgumentException.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.SharedUserProfileViewModel

/**
 * Builds the SharedUserProfileViewModel for the given shared user.
 */
class SharedUserProfileViewModelFactory(
    private val sharedUserId: String,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for SharedUserProfileViewModel or any supertype of it, so the unchecked cast to T
        // holds.
        if (modelClass.isAssignableFrom(SharedUserProfileViewModel::class.java)) {
            return SharedUserProfileViewModel(sharedUserId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
