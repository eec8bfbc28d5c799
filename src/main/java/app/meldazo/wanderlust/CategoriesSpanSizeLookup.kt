/*
 * Asks the adapter for each position's view type and gives group headers a span size of 3 and
 * every other row 1, so in a three-span grid a header fills its own row.
 */
package app.meldazo.wanderlust

import androidx.recyclerview.widget.GridLayoutManager

import app.meldazo.wanderlust.adapters.CategoriesAdapter
import app.meldazo.wanderlust.adapters.TYPE_GROUP

class CategoriesSpanSizeLookup(private val categoriesAdapter: CategoriesAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int): Int {
        return when (categoriesAdapter.getItemViewType(position)) {
            TYPE_GROUP -> 3  // Group headers span 3
            else -> 1  // Other view types span 1
        }
    }

}
