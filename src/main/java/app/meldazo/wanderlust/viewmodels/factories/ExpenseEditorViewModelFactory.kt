package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.ExpenseEditorViewModel

/**
 * Builds the ExpenseEditorViewModel for the expense to edit, or the expense to refund; both null
 * for a new expense.
 */
class ExpenseEditorViewModelFactory(
    private val defaultExpenseId: String?,
    private val autoRefundExpenseId: String?,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ExpenseEditorViewModel::class.java)) {
            return ExpenseEditorViewModel(defaultExpenseId, autoRefundExpenseId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
