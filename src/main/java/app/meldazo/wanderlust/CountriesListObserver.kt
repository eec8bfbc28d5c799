/*
 * Observer for the country list that switches between the list with its search bar and an
 * empty-state view, passing non-empty lists to the adapter for filtering before display.
 */
package app.meldazo.wanderlust

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.adapters.CountriesAdapter
import app.meldazo.wanderlust.database.Country

internal class CountriesListObserver(
    private val countriesRecyclerView: RecyclerView,
    private val activity: MainActivity,
    private val countriesAdapter: CountriesAdapter
) :
    (List<Country>?) -> Unit {
    override fun invoke(countries: List<Country>?) {
        // Null and empty lists are treated alike: the search bar is hidden along with the list,
        // and the adapter is not updated.
        if (countries.isNullOrEmpty()) {
            countriesRecyclerView.visibility = View.GONE
            activity.binding.countriesSearchBarLayout.visibility = View.GONE
            activity.binding.countriesEmpty.visibility = View.VISIBLE
        } else {
            countriesAdapter.filterAndSubmitList(countries)
            countriesRecyclerView.visibility = View.VISIBLE
            activity.binding.countriesSearchBarLayout.visibility = View.VISIBLE
            activity.binding.countriesEmpty.visibility = View.GONE
        }
    }
}
