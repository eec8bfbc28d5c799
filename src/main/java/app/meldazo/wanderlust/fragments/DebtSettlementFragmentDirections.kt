/*
 * Builds the navigation action from the debt settlement screen to its editor. It carries a
 * required shared user id and an optional settlement id that defaults to null, so callers that
 * leave out the id get the same action with a null settlement id.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

public class DebtSettlementFragmentDirections private constructor() {
  private data class ActionDebtSettlementFragmentToDebtSettlementEditorFragment(
    public val sharedUserId: String,
    public val debtSettlementId: String? = null
  ) : NavDirections {
    public override
        val actionId: Int = R.id.action_debtSettlementFragment_to_debtSettlementEditorFragment

    public override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("sharedUserId", this.sharedUserId)
        // The key is written even when the id is null, so the receiving screen finds the key
        // present with a null value.
        result.putString("debtSettlementId", this.debtSettlementId)
        return result
      }
  }

  public companion object {
    public
        fun actionDebtSettlementFragmentToDebtSettlementEditorFragment(sharedUserId: String,
        debtSettlementId: String? = null): NavDirections =
        ActionDebtSettlementFragmentToDebtSettlementEditorFragment(sharedUserId, debtSettlementId)
  }
}
