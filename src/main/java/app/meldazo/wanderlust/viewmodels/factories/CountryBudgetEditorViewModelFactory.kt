package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.CountryBudgetEditorViewModel

/**
 * Builds the CountryBudgetEditorViewModel for the country budget to edit (null for a new one) on
 * the given trip.
 */
class CountryBudgetEditorViewModelFactory(
    private val defaultCountryBudgetId: String?,
    private val tripId: String,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(CountryBudgetEditorViewModel::class.java)) {
            return CountryBudgetEditorViewModel(defaultCountryBudgetId, tripId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
