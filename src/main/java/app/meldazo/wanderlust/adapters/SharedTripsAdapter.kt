/*
 * Shows shared trips in a RecyclerView, one row per SharedTripWithOtherTravellers. ListAdapter
 * diffs each submitted list, using tripId for row identity and equality for content.
 * onCreateViewHolder inflates a SharedTripBinding row, and onBindViewHolder passes the item and
 * the adapter's click listener to the holder. The holder fills in the name, a date line built from
 * the start and end dates, a comma-joined list of other travellers, and a link icon chosen by
 * accessGranted.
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
import app.meldazo.wanderlust.database.SharedTripWithOtherTravellers
import app.meldazo.wanderlust.databinding.SharedTripBinding
import java.time.ZoneId
import timber.log.Timber

class SharedTripsAdapter(
    val clickListener: (data: SharedTripWithOtherTravellers, view: View) -> Unit
) :
    ListAdapter<SharedTripWithOtherTravellers, SharedTripsAdapter.SharedTripViewHolder>(
        SharedTripDiffCallback()
    ) {

    /**
     * Rows keep their identity by tripId, so a trip whose other fields change is redrawn in place
     * rather than removed and reinserted; a redraw happens only when equals reports a difference.
     */
    class SharedTripDiffCallback : DiffUtil.ItemCallback<SharedTripWithOtherTravellers>() {
        override fun areItemsTheSame(
            oldItem: SharedTripWithOtherTravellers,
            newItem: SharedTripWithOtherTravellers
        ): Boolean {
            return oldItem.tripId == newItem.tripId
        }

        override fun areContentsTheSame(
            oldItem: SharedTripWithOtherTravellers,
            newItem: SharedTripWithOtherTravellers
        ): Boolean {
            return oldItem == newItem
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedTripViewHolder {
        return SharedTripViewHolder(
            SharedTripBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SharedTripViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    class SharedTripViewHolder(private val binding: SharedTripBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Every view this touches has its text, icon or visibility set on each call, because the
         * holder may be recycled from another trip's row.
         */
        fun bind(
            trip: SharedTripWithOtherTravellers,
            clickListener: (data: SharedTripWithOtherTravellers, view: View) -> Unit
        ) {

            // The lambda captures this trip, so a recycled row reports the item now bound; the row
            // view itself is passed as the second argument.
            binding.root.setOnClickListener { clickListener(trip, binding.root) }

            binding.tripName.text = trip.tripName
            // Each LocalDate becomes the instant two hours past midnight of that date in the
            // device's default zone, so formatting in that zone shows the same calendar day; a
            // null date gives a null instant.
            val tripStartTime = trip.tripStart?.atStartOfDay(ZoneId.systemDefault())
                ?.plusHours(2)
                ?.toInstant()
            val tripEndTime = trip.tripEnd?.atStartOfDay(ZoneId.systemDefault())
                ?.plusHours(2)
                ?.toInstant()

            // Both dates give a range and a start alone gives a single day; a missing start hides
            // the line even when an end date exists.
            if (tripStartTime != null && tripEndTime != null) {
                binding.tripDates.text = DateUtils.formatDateRange(
                    binding.root.context,
                    tripStartTime.toEpochMilli(),
                    tripEndTime.toEpochMilli(),
                    DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or
                            DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
                )
                binding.tripDates.visibility = View.VISIBLE
            } else if (tripStartTime != null) {
                binding.tripDates.text =
                    DateUtils.formatDateTime(
                        binding.root.context,
                        tripStartTime.toEpochMilli(),
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_WEEKDAY or
                                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL
                    )
                binding.tripDates.visibility = View.VISIBLE
            } else {
                binding.tripDates.visibility = View.GONE
            }

            // With travellers X, Y and Z the text becomes the other_travellers string followed by
            // " X, Y, Z"; a null or empty list hides the line.
            val travellers = trip.otherTravellers
            Timber.v("traveller are: $travellers")
            if (travellers.isNullOrEmpty()) {
                binding.otherTravellers.visibility = View.GONE
            } else {
                var text = binding.root.resources.getString(R.string.other_travellers) +
                        " ${travellers[0]}"
                if (travellers.size > 1) {
                    for (i in 1 until travellers.size) {
                        text += ", ${travellers[i]}"
                    }
                }
                binding.otherTravellers.text = text
                binding.otherTravellers.visibility = View.VISIBLE
            }

            // The icon is set in both branches, so a recycled row never keeps the previous trip's
            // link state.
            if (trip.accessGranted) {
                binding.linkIndicator.setImageResource(R.drawable.ic_link_green_24)
            } else {
                binding.linkIndicator.setImageResource(R.drawable.ic_link_off_grey_24)
            }
        }
    }
}
