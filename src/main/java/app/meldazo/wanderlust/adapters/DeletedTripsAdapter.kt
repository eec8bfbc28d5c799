/*
 * Shows deleted trips as RecyclerView rows, one per FirestoreTrip, with the trip name, its dates
 * and its length in days, and passes the tapped trip to the adapter's callback.
 * TripViewHolder.bind turns the stored start and end date strings into Instants, formats them with
 * DateUtils and counts the calendar days between them. TripsDiffCallback matches rows by trip id,
 * so list updates redraw only the rows that changed.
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
import app.meldazo.wanderlust.databinding.DeletedTripBinding
import timber.log.Timber
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit

class DeletedTripsAdapter(val clickListener: (trip: app.meldazo.wanderlust.firebase.FirestoreTrip) -> Unit) : ListAdapter<app.meldazo.wanderlust.firebase.FirestoreTrip, DeletedTripsAdapter.TripViewHolder>(
    TripsDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TripViewHolder {
        return TripViewHolder(DeletedTripBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: TripViewHolder, position: Int) {
        val trip = getItem(position)
        holder.bind(trip, clickListener)
    }

    class TripViewHolder(private val binding: DeletedTripBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(trip: app.meldazo.wanderlust.firebase.FirestoreTrip, clickListener: (trip: app.meldazo.wanderlust.firebase.FirestoreTrip) -> Unit) {
            binding.root.setOnClickListener {
                clickListener(trip)
            }
            // Set the name
            binding.tripName.text = trip.tripName
            // Get the trip dates - convert the String dates to Instants, two hours past the start of the day
            val tripStartInstant = if (trip.tripStart != null) {
                // LocalDate.parse expects an ISO date. A parse failure is logged and gives null,
                // the same as a missing start date, so the bind carries on and shows fewer fields.
                try {
                    val localDate = LocalDate.parse(trip.tripStart)
                    // The date is placed at midnight in the device time zone plus two hours.
                    // Converting it back in the same zone further down gives the same calendar
                    // day, and the length count depends on that.
                    val startZonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault())?.plusHours(2L)
                    startZonedDateTime?.toInstant()
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse trip start date string")
                    null
                }
            } else {
                null
            }
            val tripEndInstant = if (trip.tripEnd != null) {
                // The end date goes through the same parse and conversion as the start date, and
                // failures are handled the same way.
                try {
                    val localDate = LocalDate.parse(trip.tripEnd)
                    val endZonedDateTime = localDate.atStartOfDay(ZoneId.systemDefault())?.plusHours(2L)
                    endZonedDateTime?.toInstant()
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse trip end date string")
                    null
                }
            } else {
                null
            }
            // Set the trip dates (if necessary) and length
            if (tripStartInstant == null || tripEndInstant == null) {
                // Just display the start date if it is the only thing we have
                if (tripStartInstant != null) {
                    // With only a start date, that single date is shown with the weekday, the year
                    // and an abbreviated month, and the length line is hidden. With only an end
                    // date, or with no dates, both lines are hidden.
                    binding.tripDates.text = DateUtils.formatDateTime(binding.root.context, tripStartInstant.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_WEEKDAY)
                    binding.tripLength.visibility = View.GONE
                    binding.tripDates.visibility = View.VISIBLE
                } else {
                    binding.tripDates.visibility = View.GONE
                    binding.tripLength.visibility = View.GONE
                }
            } else {
                // Set the trip length
                val tripLength = ChronoUnit.DAYS.between(tripStartInstant.atZone(ZoneId.systemDefault()).toLocalDate(), tripEndInstant.atZone(ZoneId.systemDefault()).toLocalDate())
                // The length is the difference in calendar days, not counting both ends. For
                // example, a trip ending three days after it starts gives 3 and the trip_length
                // string with "3". A same-day trip (0) and a next-day trip (1) both use the
                // one-day string.
                if (tripLength == 0L || tripLength == 1L ) {
                    binding.tripLength.text = binding.root.resources.getString(R.string.trip_length_1_day)
                } else {
                    binding.tripLength.text = binding.root.resources.getString(R.string.trip_length, tripLength.toString())
                }
                // Both the length and date lines are made visible here, which undoes any GONE left
                // by a recycled row that had missing dates.
                binding.tripLength.visibility = View.VISIBLE
                // Display the trip dates
                binding.tripDates.text = DateUtils.formatDateRange(binding.root.context, tripStartInstant.toEpochMilli(), tripEndInstant.toEpochMilli(), DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_ALL or DateUtils.FORMAT_SHOW_WEEKDAY)
                binding.tripDates.visibility = View.VISIBLE
            }
        }

    }

    class TripsDiffCallback : DiffUtil.ItemCallback<app.meldazo.wanderlust.firebase.FirestoreTrip>() {
        override fun areItemsTheSame(
            oldItem: app.meldazo.wanderlust.firebase.FirestoreTrip, newItem: app.meldazo.wanderlust.firebase.FirestoreTrip
        ): Boolean {
            // Rows count as the same trip when their ids match. areContentsTheSame then uses
            // FirestoreTrip equality to decide whether the row is bound again.
            return oldItem.tripId == newItem.tripId
        }

        override fun areContentsTheSame(
            oldItem: app.meldazo.wanderlust.firebase.FirestoreTrip, newItem: app.meldazo.wanderlust.firebase.FirestoreTrip
        ): Boolean {
            return oldItem == newItem
        }

    }
}
