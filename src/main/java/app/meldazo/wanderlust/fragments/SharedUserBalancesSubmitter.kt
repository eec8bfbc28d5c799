/*
 * Takes each new list of shared-user balances, hands it to the adapter, then has the fragment
 * recompute whether the balances section should show.
 */
package app.meldazo.wanderlust.fragments

import app.meldazo.wanderlust.adapters.SharedUserBalancesAdapter
import app.meldazo.wanderlust.database.SharedUserBalance

class SharedUserBalancesSubmitter(
  private val sharedUserBalancesAdapter: SharedUserBalancesAdapter,
  private val fragment: TodayFragment
) : (List<SharedUserBalance>) -> Unit {
  override fun invoke(it: List<SharedUserBalance>) {
    sharedUserBalancesAdapter.submitList(it)
    fragment.updateSharedUserBalancesVisibility()
  }
}
