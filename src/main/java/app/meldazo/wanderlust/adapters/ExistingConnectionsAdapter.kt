/*
 * Shows shared users as rows with a circular profile photo and a name; tapping a row reports that
 * user's id and the row view to the caller. The adapter inflates one binding per holder and binds
 * the item at each position. DiffUtil treats users with the same userId as the same item, and
 * redraws a row only when the whole user is no longer equal.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.databinding.ExistingConnectionBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * clickListener is handed to the holder on every bind rather than stored in it, so a recycled
 * holder reports the user it currently shows.
 */
class ExistingConnectionsAdapter(val clickListener: (userId: String, v: View) -> Unit) :
    ListAdapter<SharedUser, ExistingConnectionsAdapter.SharedUserViewHolder>(SharedUserDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedUserViewHolder {
        val binding = ExistingConnectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SharedUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SharedUserViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class SharedUserViewHolder(private val binding: ExistingConnectionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(sharedUser: SharedUser, clickListener: (userId: String, v: View) -> Unit) {
            binding.root.setOnClickListener { clickListener(sharedUser.userId, binding.root) }

            // Both branches load through Glide with caching off and a circle crop. A null photo
            // falls back to the bundled blank profile drawable, so a recycled row does not keep
            // the previous user's picture.
            if (sharedUser.photo != null) {
                Glide.with(binding.root.context)
                    .load(sharedUser.photo)
                    .skipMemoryCache(true) // No memory cache for Glide
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // No disk cache
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
            } else {
                Glide.with(binding.root.context)
                    .load(R.drawable.ic_blank_profile_picture)
                    .skipMemoryCache(true) // No memory cache for Glide
                    .diskCacheStrategy(DiskCacheStrategy.NONE) // No disk cache
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
            }
            binding.name.text = sharedUser.name
        }
    }

    class SharedUserDiffCallback : DiffUtil.ItemCallback<SharedUser>() {
        override fun areItemsTheSame(oldItem: SharedUser, newItem: SharedUser): Boolean {
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: SharedUser, newItem: SharedUser): Boolean {
            return oldItem == newItem
        }
    }
}
