/*
 * Shows a list of trips split into current, upcoming and past sections, each under its own header
 * row. Callers pass plain trip items to addHeadersAndSubmitList, which sorts them into sections on
 * a background coroutine, inserts header items and submits the result on the main thread. Each
 * AdapterItem carries its view type, which getItemViewType returns and onCreateViewHolder and
 * onBindViewHolder switch on. TripViewHolder formats dates, trip length, spending and image for
 * one trip, and forwards clicks to the three listeners given to the constructor. DiffUtil matches
 * items by trip id.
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
import app.meldazo.wanderlust.database.TripWithTotalSpent
import app.meldazo.wanderlust.databinding.HeaderBinding
import app.meldazo.wanderlust.databinding.TripBinding
import app.meldazo.wanderlust.utils.formatCurrency
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.time.LocalDate
import java.time.ZoneId
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The view-type values only need to be distinct from each other; onCreateViewHolder and
 * onBindViewHolder switch on them.
 */
private const val HEADER_VIEW_TYPE = 7002
private const val HEADER_UPCOMING_VIEW_TYPE = 7003
private const val HEADER_PAST_VIEW_TYPE = 7004
private const val TRIP_VIEW_TYPE = 7001

class TripsAdapter(
    val clickListener: (TripWithTotalSpent) -> Unit,
    val longClickListener: (TripWithTotalSpent, View) -> Unit,
    val menuClickListener: (TripWithTotalSpent, View) -> Unit
) : ListAdapter<TripsAdapter.AdapterItem<TripWithTotalSpent>, RecyclerView.ViewHolder>(
    TripsAdapter.AdapterItemDiffCallback()
) {

    /**
     * Sectioning runs on this scope's Default dispatcher, so sorting large lists stays off the
     * main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.Default)

    inner class TripViewHolder(private val binding: TripBinding) :
        RecyclerView.ViewHolder(binding.root) {
        // Fills one trip row and wires its listeners; each bind replaces the listeners so a
        // recycled view reports the trip it currently shows.
        fun bind(
            trip: TripWithTotalSpent,
            clickListener: (TripWithTotalSpent) -> Unit,
            longClickListener: (TripWithTotalSpent, View) -> Unit,
            menuClickListener: (TripWithTotalSpent, View) -> Unit
        ) {
            binding.root.setOnClickListener {
                clickListener.invoke(trip)
            }
            // Returning true consumes the long press so a normal click does not follow it; the
            // menu view is passed as an anchor, as the menu button's own click does.
            binding.root.setOnLongClickListener {
                longClickListener.invoke(trip, binding.tripContextMenu)
                true
            }
            binding.tripContextMenu.setOnClickListener {
                menuClickListener.invoke(trip, it)
            }
            binding.tripName.text = trip.tripName

            // Dates become UTC midnight instants and are formatted with FORMAT_UTC, so the
            // calendar day shown matches the stored LocalDate in any device time zone.
            val startDate = trip.tripStart?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()
            val endDate = trip.tripEnd?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()

            val tripDuration: Long?

            if (startDate == null || endDate == null) {
                // Only a start date shows a single date with no length; with no start date both
                // views are hidden, even if an end date exists.
                if (startDate != null) {
                    binding.tripDates.text =
                        DateUtils.formatDateTime(
                            binding.root.context, startDate.toEpochMilli(),
                            DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL or
                                    DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_UTC
                        )
                    binding.tripLength.visibility = View.GONE
                    binding.tripDates.visibility = View.VISIBLE
                } else {
                    binding.tripDates.visibility = View.GONE
                    binding.tripLength.visibility = View.GONE
                }
            } else {
                // The range end is exclusive, so one day is added: start June 1 and end June 3
                // pass June 4 at 00:00, and the text covers June 1 to 3.
                binding.tripDates.text =
                    DateUtils.formatDateRange(
                        binding.root.context, startDate.toEpochMilli(),
                        endDate.toEpochMilli() + DateUtils.DAY_IN_MILLIS,
                        DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_ABBREV_ALL or
                                DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_UTC
                    )
                // Whole days between the two midnights: June 1 to June 3 gives 2.
                tripDuration =
                    TimeUnit.DAYS.convert(
                        endDate.toEpochMilli() - startDate.toEpochMilli(),
                        TimeUnit.MILLISECONDS
                    )
                // A same-day trip (0) and a one-day gap (1) both use the single-day string.
                if (tripDuration == 0L || tripDuration == 1L) {
                    binding.tripLength.text =
                        binding.root.resources.getString(R.string.trip_length_1_day)
                } else {
                    binding.tripLength.text = binding.root.resources.getString(
                        R.string.trip_length,
                        tripDuration.toString()
                    )
                }
                binding.tripLength.visibility = View.VISIBLE
                binding.tripDates.visibility = View.VISIBLE
            }
            // The budget is truncated to Int before formatting, so any fractional part is dropped
            // from the text.
            if (trip.tripBudget != null) {
                binding.totalSpent.text = binding.root.resources.getString(
                    R.string.trip_total_spent_with_budget,
                    trip.tripTotalSpend.formatCurrency(trip.homeCurrency),
                    trip.tripBudget.toInt().formatCurrency(trip.homeCurrency)
                )
            } else {
                binding.totalSpent.text = trip.tripTotalSpend.formatCurrency(trip.homeCurrency)
            }
            // The string template turns a null image into "null", so this test never sees null;
            // names starting with "placeholder" are looked up as drawable resources by name.
            if ("${trip.tripImage}".startsWith("placeholder")) {
                // All three image loads skip the memory and disk caches, so each bind reloads the
                // image.
                Glide.with(binding.root.context)
                    .load(
                        binding.root.resources.getIdentifier(
                            trip.tripImage, "drawable",
                            binding.root.context.packageName
                        )
                    )
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.tripImage)
            } else if (trip.tripImage != null) {
                Glide.with(binding.root.context)
                    .load(trip.tripImage)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.tripImage)
            } else {
                Glide.with(binding.root.context)
                    .load(R.drawable.placeholder1)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().centerCrop())
                    .into(binding.tripImage)
            }
        }
    }

    inner class HeaderViewHolder(private val binding: HeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each header bind sets only the title text; the three headers share the same layout.
         */
        fun bindCurrentHeader() {
            val headerText = binding.root.resources.getString(R.string.current_trips)
            binding.headerTextview.text = headerText
        }

        fun bindUpcomingHeader() {
            val headerText = binding.root.resources.getString(R.string.upcoming_trips)
            binding.headerTextview.text = headerText
        }

        fun bindPastHeader() {
            val headerText = binding.root.resources.getString(R.string.past_trips)
            binding.headerTextview.text = headerText
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the item itself, set when addHeadersAndSubmitList builds the list.
        return getItem(position).viewType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TRIP_VIEW_TYPE -> {
                val binding = TripBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                TripViewHolder(binding)
            }
            HEADER_VIEW_TYPE, HEADER_UPCOMING_VIEW_TYPE, HEADER_PAST_VIEW_TYPE -> {
                val binding = HeaderBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                HeaderViewHolder(binding)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            HEADER_VIEW_TYPE -> {
                val headerViewHolder = (holder as HeaderViewHolder)
                headerViewHolder.bindCurrentHeader()
            }
            HEADER_UPCOMING_VIEW_TYPE -> {
                val headerViewHolder = (holder as HeaderViewHolder)
                headerViewHolder.bindUpcomingHeader()
            }
            HEADER_PAST_VIEW_TYPE -> {
                val headerViewHolder = (holder as HeaderViewHolder)
                headerViewHolder.bindPastHeader()
            }
            else -> {
                val adapterItem = getItem(position)
                val tripViewHolder = holder as TripViewHolder
                return tripViewHolder.bind(
                    adapterItem.value!!,
                    clickListener,
                    longClickListener,
                    menuClickListener
                )
            }
        }
    }

    /**
     * Compares section lists built by addHeadersAndSubmitList.
     */
    class AdapterItemDiffCallback : DiffUtil.ItemCallback<AdapterItem<TripWithTotalSpent>>() {
        override fun areItemsTheSame(
            oldItem: AdapterItem<TripWithTotalSpent>,
            newItem: AdapterItem<TripWithTotalSpent>
        ): Boolean {
            // Header items have null values, so any two headers match here by null == null;
            // areContentsTheSame then tells them apart by viewType.
            return oldItem.value?.tripId == newItem.value?.tripId
        }

        override fun areContentsTheSame(
            oldItem: AdapterItem<TripWithTotalSpent>,
            newItem: AdapterItem<TripWithTotalSpent>
        ): Boolean {
            // Data-class equality compares both the wrapped trip and the view type, so a changed
            // trip field or section header triggers a rebind.
            return oldItem == newItem
        }
    }

    // Splits trips into current, upcoming and past sections, each preceded by a header item.
    fun addHeadersAndSubmitList(list: List<AdapterItem<TripWithTotalSpent>>?) {
        adapterScope.launch {
            // Sections are checked against today's date. Example with today June 10: start June 12
            // and end June 20 is current (start is within three days); start June 14 is upcoming;
            // end June 10 is past, since a trip ending today counts as ended.
            val currentDate = LocalDate.now()
            val threeDaysFromNow = LocalDate.now().plusDays(3)
            val currentTotalTripsPlusThreeDaysFuture =
                list?.filter {
                    val startDate = it.value?.tripStart
                    val endDate = it.value?.tripEnd
                    // Together with the next two filters every item lands in exactly one section:
                    // an end on or before today means past; otherwise a start within three days
                    // means current, and anything else is upcoming.
                    startDate != null && startDate <= threeDaysFromNow &&
                            (endDate == null || endDate > currentDate)
                }?.sortedBy { it.value?.tripStart }
            val upcomingTrips =
                list?.filter {
                    val startDate = it.value?.tripStart
                    val endDate = it.value?.tripEnd
                    // Trips with no start date count as upcoming unless they have already ended;
                    // sortedBy places null starts first.
                    !(startDate != null && startDate <= threeDaysFromNow) &&
                            !(endDate != null && endDate <= currentDate)
                }?.sortedBy { it.value?.tripStart }
            // Past trips list the most recent start first; sortedByDescending puts null starts
            // last.
            val pastTrips =
                list?.filter {
                    val endDate = it.value?.tripEnd
                    endDate != null && endDate <= currentDate
                }?.sortedByDescending { it.value?.tripStart }
            // A null input list or empty sections give no headers, and an empty list is submitted.
            val resultList = mutableListOf<AdapterItem<TripWithTotalSpent>>()
            if (!currentTotalTripsPlusThreeDaysFuture.isNullOrEmpty()) {
                resultList.add(AdapterItem(null, HEADER_VIEW_TYPE))
                resultList.addAll(currentTotalTripsPlusThreeDaysFuture)
            }
            if (!upcomingTrips.isNullOrEmpty()) {
                resultList.add(AdapterItem(null, HEADER_UPCOMING_VIEW_TYPE))
                resultList.addAll(upcomingTrips)
            }
            if (!pastTrips.isNullOrEmpty()) {
                resultList.add(AdapterItem(null, HEADER_PAST_VIEW_TYPE))
                resultList.addAll(pastTrips)
            }
            // submitList is called on the main thread, after all sectioning is done in the
            // background.
            withContext(Dispatchers.Main) {
                submitList(resultList)
            }
        }
    }
    /**
     * Wraps either a trip or a header; header items carry a null value and one of the header view
     * types.
     */
    data class AdapterItem<T>(
        val value: T?,
        var viewType: Int
    )
}
