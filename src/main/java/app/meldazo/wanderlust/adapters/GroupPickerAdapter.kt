/*
 * Lists groups as tappable rows with a name and a tinted icon, and passes the tapped Group to the
 * caller. DiffUtil treats rows with the same groupId as the same item, and redraws a row when its
 * Group is no longer equal.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.databinding.PickerGroupBinding

class GroupPickerAdapter(val clickListener: (group: Group) -> Unit) :
    ListAdapter<Group, GroupPickerAdapter.GroupViewHolder>(GroupDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = PickerGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class GroupViewHolder(private val binding: PickerGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(group: Group, clickListener: (group: Group) -> Unit) {
            // The listener captures the group bound now, and each rebind replaces it for the new
            // item.
            binding.root.setOnClickListener { clickListener(group) }

            binding.groupName.text = group.groupName

            // groupColour must parse as a colour string, or bind throws. The icon drawable is
            // resolved by name at runtime, and getIdentifier gives 0 when the name matches no
            // drawable in the app package.
            val colour = Color.parseColor(group.groupColour)

            var iconId: Int = binding.root.context.resources.getIdentifier(
                group.groupIcon,
                "drawable",
                binding.root.context.packageName
            )
            binding.groupIcon.apply {
                setImageResource(iconId)
                setColorFilter(colour)
            }
        }
    }

    class GroupDiffCallback : DiffUtil.ItemCallback<Group>() {
        override fun areItemsTheSame(oldItem: Group, newItem: Group): Boolean {
            return oldItem.groupId == newItem.groupId
        }

        override fun areContentsTheSame(oldItem: Group, newItem: Group): Boolean {
            return oldItem == newItem
        }
    }
}
