/*
 * Looks up a category by id on the IO dispatcher. When one is found, it posts it as the editor's
 * category and clears the repository's new-category id. An unknown id leaves both unchanged.
 */
package app.meldazo.wanderlust.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

internal class SetCategoryFromIdAction(
    private val categoryId: String,
    private val viewModel: ExpenseEditorViewModel,
) {
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            Timber.v("Category ID in 'setCategoryFromID' is: $categoryId")
            val category = viewModel.categoryDao.getCategoryById(categoryId)
            Timber.v("Category in 'setCategoryFromID' is: $category")
            if (category != null) {
                Timber.v("Setting category")
                // postValue is used because this block runs on an IO thread rather than the main
                // thread.
                viewModel.category.postValue(category)
                Timber.v("Category set")
                viewModel.roomRepository.resetNewCategoryId()
            }
        }
    }
}
