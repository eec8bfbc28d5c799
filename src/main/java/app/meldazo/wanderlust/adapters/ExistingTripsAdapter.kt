/*
 * Lists existing trips. Each row shows the trip name, an optional date line and an optional
 * comma-joined list of travellers, and tapping it reports the trip id. The holder sets visibility
 * for the date and traveller views on every bind, because a recycled row would otherwise keep the
 * previous trip's text. DiffUtil uses tripId to decide identity, and a row is rebound only when
 * the whole item differs by equality.
 */
package app.meldazo.wanderlust.adapters

import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.ExistingTripWithTravellers
import app.meldazo.wanderlust.databinding.ExistingTripBinding
import java.time.ZoneId

class ExistingTripsAdapter(val clickListener: (tripId: String) -> Unit) :
    ListAdapter<ExistingTripWithTravellers, ExistingTripsAdapter.TripViewHolder>(TripDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        val binding = ExistingTripBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TripViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class TripViewHolder(private val binding: ExistingTripBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(trip: ExistingTripWithTravellers, clickListener: (tripId: String) -> Unit) {
            binding.root.setOnClickListener { clickListener(trip.tripId) }

            binding.tripName.text = trip.tripName

            // Format trip start date and end date
            val tripStartDateTime = trip.tripStart?.atStartOfDay(ZoneId.systemDefault())?.plusHours(2)?.toInstant()
            val tripEndDateTime = trip.tripEnd?.atStartOfDay(ZoneId.systemDefault())?.plusHours(2)?.toInstant()
            // With both dates a range is formatted, and with only a start a single date is shown.
            // A missing start hides the line even when an end exists.
            if (tripStartDateTime != null && tripEndDateTime != null) {
                binding.tripDates.apply {
                    text = DateUtils.formatDateRange(binding.root.context, tripStartDateTime.toEpochMilli(), tripEndDateTime.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL)
                    visibility = View.VISIBLE
                }
            } else if (tripStartDateTime != null) {
                binding.tripDates.apply {
                    text = DateUtils.formatDateTime(binding.root.context, tripStartDateTime.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_ABBREV_ALL)
                    visibility = View.VISIBLE
                }
            } else {
                binding.tripDates.visibility = View.GONE
            }

            // List travellers
            val participants: List<String>? = trip.travellers
            // A null or empty traveller list hides the view entirely rather than showing the bare
            // label.
            if (participants.isNullOrEmpty()) {
                binding.travellers.visibility = View.GONE
            } else {
                // Builds "<travellers label> A, B, C". For participants [A, B, C], the first name
                // follows the label after a space, then the loop appends ", B" and ", C". A single
                // participant skips the loop.
                var travellers = binding.root.resources.getString(R.string.travellers) + " " + participants[0]
                if (participants.size > 1) {
                    for (i in 1..<participants.size) {
                        travellers += ", " + participants[i]
                    }
                }
                binding.travellers.apply {
                    text = travellers
                    visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Callback for calculating the diff between two non-null items in a list.
     */
    class TripDiffCallback : DiffUtil.ItemCallback<ExistingTripWithTravellers>() {
        override fun areItemsTheSame(oldItem: ExistingTripWithTravellers, newItem: ExistingTripWithTravellers): Boolean {
            return oldItem.tripId == newItem.tripId
        }

        override fun areContentsTheSame(oldItem: ExistingTripWithTravellers, newItem: ExistingTripWithTravellers): Boolean {
            return oldItem == newItem
        }
    }
}
