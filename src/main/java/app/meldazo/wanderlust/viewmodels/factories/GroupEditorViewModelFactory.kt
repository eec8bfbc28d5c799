/*
 * Supplies ViewModelProvider with a GroupEditorViewModel built from the stored defaultGroupId,
 * which may be null, and the Application; other classes raise IllegalArgumentException.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.GroupEditorViewModel

/**
 * Builds the GroupEditorViewModel for the group to edit, or null for a new one.
 */
class GroupEditorViewModelFactory(
    private val defaultGroupId: String?,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Passes for GroupEditorViewModel or any supertype of it, so the unchecked cast to T
        // cannot fail.
        if (modelClass.isAssignableFrom(GroupEditorViewModel::class.java)) {
            return GroupEditorViewModel(defaultGroupId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
