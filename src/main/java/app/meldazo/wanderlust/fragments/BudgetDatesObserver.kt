/*
 * Passes the first and second values of a date pair to the expense editor view model as budget
 * dates.
 */
package app.meldazo.wanderlust.fragments

import androidx.core.util.Pair

internal class BudgetDatesObserver(
  private val fragment: ExpenseEditorFragment,
) : Object(), (Pair<Long, Long>) -> Unit {
  public override fun invoke(it: Pair<Long, Long>) {
    this.fragment.expenseEditorViewModel.setBudgetDates(it.first, it.second)
  }
}
