/*
 * Supplies ViewModelProvider with a CategoryEditorViewModel built from the stored
 * defaultCategoryId, which may be null, and the Application; any other requested class is refused
 * with IllegalArgumentException.
 */
package app.meldazo.wanderlust.viewmodels.factories

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.viewmodels.CategoryEditorViewModel

/**
 * Builds the CategoryEditorViewModel for the category to edit, or null for a new one.
 */
class CategoryEditorViewModelFactory(
    private val defaultCategoryId: String?,
    private val application: Application,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts CategoryEditorViewModel or any of its supertypes, so the
        // unchecked cast to T holds.
        if (modelClass.isAssignableFrom(CategoryEditorViewModel::class.java)) {
            return CategoryEditorViewModel(defaultCategoryId, application) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
