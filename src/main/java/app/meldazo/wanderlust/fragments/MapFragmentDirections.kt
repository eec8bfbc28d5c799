/*
 * Builds the single navigation request from the map screen to the expense editor. It carries an
 * optional expense id and an optional auto-refund expense id in a new Bundle under those two key
 * names.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class MapFragmentDirections private constructor() {
  companion object {
    fun actionMapFragmentToExpenseEditorFragment(expenseId: String? = null,
        autoRefundExpenseId: String? = null): NavDirections =
        ActionMapFragmentToExpenseEditorFragment(expenseId, autoRefundExpenseId)
  }

  private data class ActionMapFragmentToExpenseEditorFragment(
    val expenseId: String? = null,
    val autoRefundExpenseId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mapFragment_to_expenseEditorFragment

    /**
     * Both keys are always written, with null for any id left at its default.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("expenseId", this.expenseId)
        result.putString("autoRefundExpenseId", this.autoRefundExpenseId)
        return result
      }
  }
}
