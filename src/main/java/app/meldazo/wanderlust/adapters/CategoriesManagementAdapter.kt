/*
 * Shows a list of categories, each with its group name, a tinted icon and a menu view, and reports
 * user actions back to the caller through three lambdas keyed by category id. The ListAdapter
 * diffs each submitted list with CategoryDiffCallback. onCreateViewHolder inflates a row, and
 * onBindViewHolder hands the item and the listeners to CategoryViewHolder.bind, which wires them
 * again on every bind.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.CategoryWithMergeStatus
import app.meldazo.wanderlust.databinding.ManagementCategoryBinding

class CategoriesManagementAdapter(
    val clickListener: (String) -> Unit,
    val longClickListener: (String, Boolean, View) -> Unit,
    val menuClickListener: (String, Boolean, View) -> Unit
) : ListAdapter<CategoryWithMergeStatus, CategoriesManagementAdapter.CategoryViewHolder>(
    CategoryDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ManagementCategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        holder.bind(category, clickListener, longClickListener, menuClickListener)
    }

    /**
     * Rows are matched by categoryId and redrawn only when equals reports a change, so a category
     * whose name or merge status changes keeps its row but is rebound.
     */
    class CategoryDiffCallback : DiffUtil.ItemCallback<CategoryWithMergeStatus>() {

        override fun areItemsTheSame(
            oldItem: CategoryWithMergeStatus,
            newItem: CategoryWithMergeStatus
        ): Boolean {
            return oldItem.categoryId == newItem.categoryId
        }

        override fun areContentsTheSame(
            oldItem: CategoryWithMergeStatus,
            newItem: CategoryWithMergeStatus
        ): Boolean {
            return oldItem == newItem
        }

    }

    class CategoryViewHolder(private val binding: ManagementCategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Listeners are set again on each bind because a recycled holder would otherwise call back
         * with the category it showed before.
         */
        fun bind(
            category: CategoryWithMergeStatus,
            clickListener: (String) -> Unit,
            longClickListener: (String, Boolean, View) -> Unit,
            menuClickListener: (String, Boolean, View) -> Unit
        ) {
            binding.root.setOnClickListener { clickListener(category.categoryId) }
            // Returning true consumes the long press, so the plain click listener does not also
            // fire. The menu view is passed as the View argument to both the long-click and the
            // menu callbacks.
            binding.root.setOnLongClickListener {
                longClickListener(category.categoryId, category.isMerged, binding.categoryMenu)
                true
            }
            binding.categoryMenu.setOnClickListener {
                menuClickListener(category.categoryId, category.isMerged, binding.categoryMenu)
            }
            binding.categoryName.text = category.categoryName
            binding.groupName.text = category.groupName

            // parseColor throws IllegalArgumentException when categoryColour is not a colour
            // string it accepts, such as "#RRGGBB".
            val colour = Color.parseColor(category.categoryColour)

            // The icon is looked up by its drawable resource name at run time, and getIdentifier
            // returns 0 when no drawable has that name.
            val iconId = binding.root.context.resources.getIdentifier(
                category.categoryIcon, "drawable",
                binding.root.context.packageName
            )
            binding.categoryIcon.setImageResource(iconId)
            binding.categoryIcon.setColorFilter(colour)
        }
    }
}
