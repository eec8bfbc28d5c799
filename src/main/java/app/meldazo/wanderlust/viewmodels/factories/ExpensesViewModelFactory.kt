/*
 * Supplies ViewModelProvider with an ExpensesViewModel built from the Application alone; every
 * other requested class is refused.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.ExpensesViewModel

/**
 * Builds the ExpensesViewModel.
 */
class ExpensesViewModelFactory(
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ExpensesViewModel::class.java)) {
            return ExpensesViewModel(application) as T
        }
        // Reached when ExpensesViewModel is not an instance of the requested class; the message
        // names that class.
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
