/*
 * Reacts to each picker-categories emission by hiding the list and showing the empty-state view,
 * or by passing the data to the adapter and showing the list, as a function object usable as a
 * (CategoriesForPicker) -> Unit callback.
 */
package app.meldazo.wanderlust

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.adapters.CategoriesAdapter
import app.meldazo.wanderlust.database.CategoriesForPicker

internal class CategoriesPickerObserver(
    private val categoriesRecyclerView: RecyclerView,
    private val activity: MainActivity,
    private val categoriesAdapter: CategoriesAdapter
) :
    (CategoriesForPicker) -> Unit {
    override fun invoke(categoriesForPicker: CategoriesForPicker) {
        // A null or empty categoriesAndGroups counts as empty, and the adapter is not called, so
        // it keeps whatever it last held.
        if (categoriesForPicker.categoriesAndGroups.isNullOrEmpty()) {
            categoriesRecyclerView.visibility = View.GONE
            activity.binding.categoriesEmpty.visibility = View.VISIBLE
        } else {
            categoriesAdapter.addHeadersAndSubmitLists(categoriesForPicker)
            categoriesRecyclerView.visibility = View.VISIBLE
            activity.binding.categoriesEmpty.visibility = View.GONE
        }
    }

}
