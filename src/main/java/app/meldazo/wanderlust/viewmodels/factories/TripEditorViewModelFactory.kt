/*
 * Supplies ViewModelProvider with a TripEditorViewModel, passing the nullable trip id and the
 * Application given at construction; any other requested class throws IllegalArgumentException.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.TripEditorViewModel

/**
 * Builds the TripEditorViewModel for the trip to edit, or null for a new one.
 */
class TripEditorViewModelFactory(
    private val defaultTripId: String?,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(TripEditorViewModel::class.java)) {
            // defaultTripId goes through unchanged, null included; the factory adds no check of
            // its own on it.
            return TripEditorViewModel(defaultTripId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
