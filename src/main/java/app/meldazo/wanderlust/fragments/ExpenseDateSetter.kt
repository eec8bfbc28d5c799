/*
 * Passes a picked date, which may be null, to the expense editor view model.
 */
package app.meldazo.wanderlust.fragments

internal class ExpenseDateSetter(
  private val fragment: ExpenseEditorFragment,
) : Object(), (Long?) -> Unit {
  public override fun invoke(it: Long?) {
    this.fragment.expenseEditorViewModel.setDate(it)
  }
}
