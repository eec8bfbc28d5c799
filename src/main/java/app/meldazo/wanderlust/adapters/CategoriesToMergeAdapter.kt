/*
 * Lists categories to merge, showing each one's name and tinted icon, and passes the whole tapped
 * category object to clickListener. Submitted lists are diffed by CategoryDiffCallback.
 * onCreateViewHolder builds each row, and onBindViewHolder fills it through
 * CategoryViewHolder.bind. Unlike the management list, this adapter does not show the group name
 * carried by each item and has no long-press or menu handling.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.CategoryWithGroupName
import app.meldazo.wanderlust.databinding.CategoryBinding

class CategoriesToMergeAdapter(
    val clickListener: (CategoryWithGroupName) -> Unit
) : ListAdapter<CategoryWithGroupName, CategoriesToMergeAdapter.CategoryViewHolder>(
    CategoryDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CategoryBinding.inflate(inflater, parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val category = getItem(position)
        holder.bind(category, clickListener)
    }

    /**
     * categoryId decides which row an item occupies, and equals decides whether that row is
     * rebound.
     */
    class CategoryDiffCallback : DiffUtil.ItemCallback<CategoryWithGroupName>() {

        override fun areItemsTheSame(
            oldItem: CategoryWithGroupName,
            newItem: CategoryWithGroupName
        ): Boolean {
            return oldItem.categoryId == newItem.categoryId
        }

        override fun areContentsTheSame(
            oldItem: CategoryWithGroupName,
            newItem: CategoryWithGroupName
        ): Boolean {
            return oldItem == newItem
        }

    }

    class CategoryViewHolder(private val binding: CategoryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The click closure captures this bind's category, so a recycled row reports the item it
         * now shows rather than an earlier one.
         */
        fun bind(category: CategoryWithGroupName, clickListener: (CategoryWithGroupName) -> Unit) {
            binding.root.setOnClickListener {
                clickListener(category)
            }
            binding.categoryName.text = category.categoryName

            // Colour and icon follow the same path as in the management row: a colour string that
            // cannot be parsed throws, and an unknown icon name yields resource id 0.
            val colour = Color.parseColor(category.categoryColour)

            val iconId = binding.root.context.resources.getIdentifier(
                category.categoryIcon, "drawable",
                binding.root.context.packageName
            )
            binding.categoryIcon.setImageResource(iconId)
            binding.categoryIcon.setColorFilter(colour)
        }
    }
}
