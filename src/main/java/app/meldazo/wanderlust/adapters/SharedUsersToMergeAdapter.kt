/*
 * Shows SharedUser entries in a RecyclerView as rows with a circular profile photo and a name, and
 * reports a tapped row's userId to the callback given to the constructor. The ListAdapter is
 * handed whole lists and uses SharedUserDiffCallback to decide which rows changed.
 * onCreateViewHolder inflates a row binding, and onBindViewHolder passes each item and the
 * callback to SharedUserViewHolder.bind.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.databinding.SharedUserToMergeBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class SharedUsersToMergeAdapter(val clickListener: (String) -> Unit) : ListAdapter<SharedUser, SharedUsersToMergeAdapter.SharedUserViewHolder>(SharedUserDiffCallback()) {

    class SharedUserViewHolder(private val binding: SharedUserToMergeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(sharedUser: SharedUser, clickListener: (String) -> Unit) {
            // Holders are recycled, so the listener is replaced on every bind; it captures this
            // row's userId and not the one from an earlier bind.
            binding.root.setOnClickListener {
                clickListener.invoke(sharedUser.userId)
            }
            // A null photo falls back to the bundled blank profile drawable. Both branches skip
            // Glide's memory cache and use DiskCacheStrategy.NONE, so every bind loads the image
            // from its source again.
            if (sharedUser.photo != null) {
                Glide.with(binding.root.context)
                        .load(sharedUser.photo)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            } else {
                Glide.with(binding.root.context)
                        .load(R.drawable.ic_blank_profile_picture)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            }
            binding.name.text = sharedUser.name
        }
    }

    class SharedUserDiffCallback : DiffUtil.ItemCallback<SharedUser>() {
        override fun areItemsTheSame(oldItem: SharedUser, newItem: SharedUser): Boolean {
            // Rows are matched by userId alone. Whether a matched row needs redrawing is then
            // decided by SharedUser's equals in areContentsTheSame.
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: SharedUser, newItem: SharedUser): Boolean {
            return oldItem == newItem
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedUserViewHolder {
        val binding = SharedUserToMergeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return SharedUserViewHolder(binding)
    }

    override fun onBindViewHolder(holder: SharedUserViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)

    }

}
