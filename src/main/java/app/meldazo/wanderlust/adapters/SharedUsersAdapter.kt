/*
 * Lists shared users with their photo and name and offers three actions per row. A tap reports the
 * userId, while a long press and the row's menu button both report the whole
 * SharedUserWithMergeStatus together with the menu view. ListAdapter diffs each new list, using
 * userId for identity and equality for content. onBindViewHolder hands the item and all three
 * listeners to the holder, which sets them again on each bind so a recycled row acts on the item
 * now shown.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedUserWithMergeStatus
import app.meldazo.wanderlust.databinding.SharedUserBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class SharedUsersAdapter(
    val clickListener: (sharedUserId: String) -> Unit,
    val longClickListener: (sharedUser: SharedUserWithMergeStatus, view: View) -> Unit,
    val menuClickListener: (sharedUser: SharedUserWithMergeStatus, view: View) -> Unit
) : ListAdapter<SharedUserWithMergeStatus, SharedUsersAdapter.SharedUserViewHolder>(
    SharedUserDiffCallback()
) {

    class SharedUserDiffCallback : DiffUtil.ItemCallback<SharedUserWithMergeStatus>() {
        override fun areItemsTheSame(
            oldItem: SharedUserWithMergeStatus,
            newItem: SharedUserWithMergeStatus
        ): Boolean {
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(
            oldItem: SharedUserWithMergeStatus,
            newItem: SharedUserWithMergeStatus
        ): Boolean {
            return oldItem == newItem
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedUserViewHolder {
        return SharedUserViewHolder(
            SharedUserBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SharedUserViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener, longClickListener, menuClickListener)
    }

    class SharedUserViewHolder(private val binding: SharedUserBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(
            sharedUser: SharedUserWithMergeStatus,
            clickListener: (sharedUserId: String) -> Unit,
            longClickListener: (sharedUser: SharedUserWithMergeStatus, view: View) -> Unit,
            menuClickListener: (sharedUser: SharedUserWithMergeStatus, view: View) -> Unit
        ) {

            binding.root.setOnClickListener { clickListener(sharedUser.userId) }
            // Returning true marks the long press as handled, so the row's ordinary click does not
            // also fire. The menu view is passed rather than the row, so a long press and a menu
            // tap hand over the same view.
            binding.root.setOnLongClickListener {
                longClickListener(sharedUser, binding.menu)
                return@setOnLongClickListener true
            }
            binding.menu.setOnClickListener { menuClickListener(sharedUser, binding.menu) }

            // The placeholder loads only when photo is null, since Glide's into returns a non-null
            // target. Both caches are skipped, so the photo is fetched anew on every bind.
            sharedUser.photo?.let {
                Glide.with(binding.root.context)
                    .load(sharedUser.photo)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
            } ?: Glide.with(binding.root.context)
                .load(R.drawable.ic_blank_profile_picture)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions().circleCrop())
                .into(binding.profilePhoto)
            binding.name.text = sharedUser.name
        }

    }
}
