/*
 * Shows a list of Place search results in a RecyclerView. ListAdapter diffs each submitted list
 * through PlaceDiffCallback. onCreateViewHolder inflates a SearchResultBinding row, and
 * onBindViewHolder hands the item and the adapter's click listener to PlaceViewHolder.bind. bind
 * fills the name and an address line that may start with an accent-coloured distance. The unit
 * setting is read from default shared preferences on each bind, so a changed setting appears only
 * when rows are rebound.
 */
package app.meldazo.wanderlust.adapters

import android.content.SharedPreferences
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Place
import app.meldazo.wanderlust.databinding.SearchResultBinding
import app.meldazo.wanderlust.utils.imperialString
import app.meldazo.wanderlust.utils.metricString

class SearchResultsAdapter(val clickListener: (place: Place) -> Unit)
    : ListAdapter<Place, SearchResultsAdapter.PlaceViewHolder>(
        PlaceDiffCallback()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaceViewHolder {
        return PlaceViewHolder(SearchResultBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PlaceViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    class PlaceViewHolder(private val binding: SearchResultBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(place: Place, clickListener: (place: Place) -> Unit) {
            // The listener is set again on every bind, replacing the one from the row's previous
            // item, so a recycled row reports its current place.
            binding.root.setOnClickListener{
                clickListener(place)
            }

            // Null or blank names set the view to GONE so the row collapses. The text is also
            // cleared so a recycled row cannot keep the previous place's name.
            if (!place.name.isNullOrBlank()) {
                binding.placeName.text = place.name
                binding.placeName.visibility = View.VISIBLE
            } else {
                binding.placeName.text = null
                binding.placeName.visibility = View.GONE
            }

            val sharedPref: SharedPreferences =
                    PreferenceManager.getDefaultSharedPreferences(binding.root.context)
            // The key "imperialUnits" defaults to false, so metric formatting is used when the
            // setting was never stored.
            val imperialUnits = sharedPref.getBoolean("imperialUnits", false)

            val distance = place.distance
            // The distance prefix needs a non-blank address and a non-null, non-NaN distance. For
            // a distance that formats as "1.2 km" and the address "Main St", the line reads "1.2
            // km Main St". Otherwise the address is shown as it is, and a null address clears the
            // text.
            if (!place.address.isNullOrBlank() && distance != null && !distance.isNaN()) {
                val sb = SpannableStringBuilder()
                val distanceSpan = if (imperialUnits) {
                    SpannableString(distance.imperialString(binding.root.context))
                } else {
                    SpannableString(distance.metricString(binding.root.context))
                }
                // The colour span runs from 0 to the end of the distance string only, with no span
                // flags.
                distanceSpan.setSpan(ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.colorAccent)),
                        0,
                        distanceSpan.length,
                        0)
                sb.append(distanceSpan)
                // The address is appended as plain text after one space, so the accent colour
                // stops at the distance.
                sb.append(" " + place.address)
                binding.placeAddress.text = sb
            } else {
                binding.placeAddress.text = place.address
            }
        }
    }

    class PlaceDiffCallback : DiffUtil.ItemCallback<Place>() {
        /**
         * Rows count as the same item when placeId matches. Content equality then relies on
         * Place's equals to decide whether a rebind is needed.
         */
        override fun areItemsTheSame(oldItem: Place, newItem: Place): Boolean =
                oldItem.placeId == newItem.placeId

        override fun areContentsTheSame(oldItem: Place, newItem: Place): Boolean =
                oldItem == newItem
    }

}
