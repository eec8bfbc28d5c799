/*
 * Shows a trip's companions as rows with a circular profile photo and a name. Trip-owner rows also
 * get a link icon whose image depends on accessGranted. A tap passes both the TripCompanion and
 * the row view to the constructor's callback. The ListAdapter matches rows by userId in
 * CompanionDiffCallback, creates bindings in onCreateViewHolder and fills them through
 * CompanionViewHolder.bind.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.TripCompanion
import app.meldazo.wanderlust.databinding.TripCompanionBinding

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class TripCompanionsAdapter(val clickListener: (TripCompanion, View) -> Unit) : ListAdapter<TripCompanion, TripCompanionsAdapter.CompanionViewHolder>(CompanionDiffCallback()) {

    class CompanionViewHolder(private val binding: TripCompanionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(companion: TripCompanion, clickListener: (TripCompanion, View) -> Unit) {

            // The listener is set again on each bind because holders are recycled. It hands over
            // the row view along with the companion.
            binding.root.setOnClickListener {
                clickListener.invoke(companion, binding.root)
            }

            // A null photo falls back to the bundled blank profile drawable. Memory and disk
            // caching are both turned off, so each bind fetches the image anew.
            if (companion.photo != null) {
                Glide.with(binding.root.context)
                        .load(companion.photo)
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

            binding.name.text = companion.name

            // The indicator appears only on trip-owner rows: green link when accessGranted is
            // true, grey link-off otherwise. Visibility is set in both branches because a recycled
            // row may still show the icon from an owner row.
            if (companion.isTripOwner) {
                binding.linkIndicator.visibility = View.VISIBLE
                if (companion.accessGranted) {
                    binding.linkIndicator.setImageResource(R.drawable.ic_link_green_24)
                } else {
                    binding.linkIndicator.setImageResource(R.drawable.ic_link_off_grey_24)
                }
            } else {
                binding.linkIndicator.visibility = View.GONE
            }
        }
    }

    class CompanionDiffCallback : DiffUtil.ItemCallback<TripCompanion>() {
        override fun areItemsTheSame(oldItem: TripCompanion, newItem: TripCompanion): Boolean {
            // Identity is userId alone, and content changes are judged by TripCompanion's equals.
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: TripCompanion, newItem: TripCompanion): Boolean {
            return oldItem == newItem
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanionViewHolder {
        val binding = TripCompanionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CompanionViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CompanionViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)

    }
}
