/*
 * Supplies ViewModelProvider with a DebtSettlementViewModel for the stored tripId and the
 * Application, and refuses any other class with IllegalArgumentException.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.DebtSettlementViewModel

/**
 * Builds the DebtSettlementViewModel for the given trip.
 */
class DebtSettlementViewModelFactory(
    private val tripId: String,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A requested supertype of DebtSettlementViewModel also passes this check, which keeps the
        // unchecked cast to T valid.
        if (modelClass.isAssignableFrom(DebtSettlementViewModel::class.java)) {
            return DebtSettlementViewModel(tripId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
