/*
 * Switches the trip editor between its country budget list and an empty-state message with an add
 * button, each time an observed list arrives.
 */
package app.meldazo.wanderlust.fragments

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.adapters.CountryBudgetsAdapter
import app.meldazo.wanderlust.database.CountryBudgetOnList

class CountryBudgetsObserver(private val recyclerView: RecyclerView,
                             private val fragment: TripEditorFragment,
                             private val adapter: CountryBudgetsAdapter) : (List<CountryBudgetOnList>?) -> Unit {
    override fun invoke(countryBudgets: List<CountryBudgetOnList>?) {
        // Null and empty lists are handled alike: the list and its add row hide while the empty
        // text and add button show. The adapter is not updated here, so it keeps whatever list it
        // last held.
        if (countryBudgets == null || countryBudgets.isEmpty()) {
            recyclerView.visibility = View.GONE
            fragment.binding.addCountryBudgetRow.visibility = View.GONE
            fragment.binding.emptyCountryBudgetsTextView.visibility = View.VISIBLE
            fragment.binding.addCountryBudgetsButton.visibility = View.VISIBLE
        }
        else {
            // Only non-empty lists reach the adapter, and the four visibility settings below are
            // the exact inverse of the empty branch.
            adapter.submitList(countryBudgets)
            recyclerView.visibility = View.VISIBLE
            fragment.binding.addCountryBudgetRow.visibility = View.VISIBLE
            fragment.binding.emptyCountryBudgetsTextView.visibility = View.GONE
            fragment.binding.addCountryBudgetsButton.visibility = View.GONE
        }
    }
}
