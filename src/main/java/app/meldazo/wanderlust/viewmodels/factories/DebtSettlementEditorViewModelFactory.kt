package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.DebtSettlementEditorViewModel

/**
 * Builds the DebtSettlementEditorViewModel for the settlement to edit (null for a new one) with the
 * given shared user.
 */
class DebtSettlementEditorViewModelFactory(
    private val debtSettlementId: String?,
    private val sharedUserId: String,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(DebtSettlementEditorViewModel::class.java)) {
            return DebtSettlementEditorViewModel(debtSettlementId, sharedUserId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
