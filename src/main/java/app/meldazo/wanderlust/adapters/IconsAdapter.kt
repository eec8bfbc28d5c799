package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.databinding.CategoryIconBinding

/**
 * Lists icon drawable names to pick from. A click hands back the name and the tapped view.
 */
class IconsAdapter(val clickListener: (icon: String, view: View) -> Unit) :
    ListAdapter<String, IconsAdapter.IconViewHolder>(IconDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
        val binding = CategoryIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return IconViewHolder(binding)
    }

    override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class IconViewHolder(private val binding: CategoryIconBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(icon: String, clickListener: (icon: String, view: View) -> Unit) {
            binding.root.setOnClickListener { clickListener(icon, it) }

            // Looks up the drawable by its resource name. getIdentifier returns 0 when no drawable
            // has that name, which leaves the cell empty.
            val iconId: Int = binding.root.context.resources.getIdentifier(
                icon,
                "drawable",
                binding.root.context.packageName
            )
            binding.categoryIcon.setImageResource(iconId)
        }
    }

    class IconDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }
}
