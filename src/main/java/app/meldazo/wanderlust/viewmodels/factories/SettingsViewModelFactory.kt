/*
 * Supplies ViewModelProvider with a SettingsViewModel built from the Application; any other class
 * is refused.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.SettingsViewModel

/**
 * Builds the SettingsViewModel.
 */
class SettingsViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            return SettingsViewModel(application) as T
        }
        // Reached when SettingsViewModel is not an instance of the requested class; the message
        // names that class.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
