/*
 * Fills the editor's category with the first stored category only when none is chosen yet. With no
 * stored categories it posts null, and an existing choice is never replaced.
 */
package app.meldazo.wanderlust.viewmodels

internal class SetDefaultCategoryAction(private val viewModel: ExpenseEditorViewModel) {
    operator fun invoke() {
        if (viewModel.category.value == null) {
            val category = viewModel.categoryDao.getFirstCategory()
            if (category != null) {
                viewModel.category.postValue(category)
            } else {
                viewModel.category.postValue(null)
            }
        }
    }
}
