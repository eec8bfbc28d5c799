/*
 * Applies the collapsed state of the shared-user balances list, hiding or showing the RecyclerView
 * and swapping the expand/collapse button icon to match.
 */
package app.meldazo.wanderlust.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SharedUserBalancesVisibilityToggle(
  private val sharedUserBalancesRecyclerView: RecyclerView,
  private val fragment: TodayFragment
) : (Boolean?) -> Unit {
  override fun invoke(it: Boolean?) {
    // Null counts as not collapsed, so the list starts expanded; only true hides it.
    if (it == null || !it) {
      sharedUserBalancesRecyclerView.visibility = View.VISIBLE
      // The icon is looked up by name in this app's package at run time.
      val resId = fragment.requireContext().resources.getIdentifier(
                  "ic_collapse_accent_24",
                  "drawable",
                  fragment.requireContext().packageName
              )
      fragment.binding.balancesExpandCollapseButton.setImageResource(resId)
    } else {
      sharedUserBalancesRecyclerView.visibility = View.GONE
      val resId = fragment.requireContext().resources.getIdentifier(
                  "ic_expand_accent_24",
                  "drawable",
                  fragment.requireContext().packageName
              )
      fragment.binding.balancesExpandCollapseButton.setImageResource(resId)
    }
  }
}
