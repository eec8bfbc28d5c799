/*
 * Lists groups for management. Each row offers a tap, a long press and an overflow menu button,
 * all reporting the bound Group to the caller. Binding sets the name and the tinted icon the same
 * way as the picker list. DiffUtil matches rows by groupId and redraws them when the Group
 * changes.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.databinding.ManagementGroupBinding

class GroupsManagementAdapter(
    val clickListener: (group: Group) -> Unit,
    val longClickListener: (group: Group, v: View) -> Unit,
    val menuClickListener: (group: Group, v: View) -> Unit
) :
    ListAdapter<Group, GroupsManagementAdapter.GroupViewHolder>(GroupDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
        val binding = ManagementGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GroupViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener, longClickListener, menuClickListener)
    }

    class GroupViewHolder(private val binding: ManagementGroupBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            group: Group,
            clickListener: (group: Group) -> Unit,
            longClickListener: (group: Group, v: View) -> Unit,
            menuClickListener: (group: Group, v: View) -> Unit
        ) {
            binding.root.setOnClickListener { clickListener(group) }
            // Long press and menu tap both pass groupMenu as the view, so the caller receives the
            // same view from either gesture. Returning true consumes the long press so the row's
            // click listener does not also fire.
            binding.root.setOnLongClickListener { longClickListener(group, binding.groupMenu)
                true
            }
            binding.groupMenu.setOnClickListener { menuClickListener(group, binding.groupMenu) }

            binding.groupName.text = group.groupName

            // groupColour must parse as a colour, or bind throws. getIdentifier returns 0 when
            // groupIcon names no drawable in the app package.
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
