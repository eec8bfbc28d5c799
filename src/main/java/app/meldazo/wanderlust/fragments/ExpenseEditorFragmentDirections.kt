/*
 * Builds the navigation action from the expense editor to the category editor, carrying an
 * optional category id that defaults to null.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

public class ExpenseEditorFragmentDirections private constructor() {
  private data class ActionExpenseEditorFragmentToCategoryEditorFragment(
    public val categoryId: String? = null
  ) : NavDirections {
    public override
        val actionId: Int = R.id.action_expenseEditorFragment_to_categoryEditorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        // The key is written even for a null id, so the category editor finds the key present with
        // a null value.
        result.putString("categoryId", this.categoryId)
        return result
      }
  }

  public companion object {
    public
        fun actionExpenseEditorFragmentToCategoryEditorFragment(categoryId: String? = null): NavDirections =
        ActionExpenseEditorFragmentToCategoryEditorFragment(categoryId)
  }
}
