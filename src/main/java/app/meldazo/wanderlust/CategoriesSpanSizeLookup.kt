package app.meldazo.wanderlust

import androidx.recyclerview.widget.GridLayoutManager

import app.meldazo.wanderlust.adapters.CategoriesAdapter

class CategoriesSpanSizeLookup(private val categoriesAdapter: CategoriesAdapter) : GridLayoutManager.SpanSizeLookup() {
    /**
     * A span size must not exceed the grid's span count, so 3 works only while the grid has at
     * least 3 spans.
     */
    override fun getSpanSize(position: Int): Int {
        return when (categoriesAdapter.getItemViewType(position)) {
            0 -> 3  // View type 0 spans 3
            else -> 1  // Other view types span 1
        }
    }

}
