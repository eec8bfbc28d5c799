package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.databinding.CategoryColourBinding

/**
 * Lists colours ("#RRGGBB") to pick from. A click hands back the colour string and the tapped view.
 */
class ColoursAdapter(val clickListener: (colour: String, view: View) -> Unit) :
    ListAdapter<String, ColoursAdapter.ColourViewHolder>(ColourDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColourViewHolder {
        val binding = CategoryColourBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ColourViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ColourViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class ColourViewHolder(private val binding: CategoryColourBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(colour: String, clickListener: (colour: String, view: View) -> Unit) {
            binding.root.setOnClickListener { clickListener(colour, it) }

            // The swatch drawable is tinted with the colour. Color.parseColor throws
            // IllegalArgumentException for a string it cannot read.
            binding.categoryColour.setColorFilter(Color.parseColor(colour))
        }
    }

    class ColourDiffCallback : DiffUtil.ItemCallback<String>() {
        override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
            return oldItem == newItem
        }
    }
}
