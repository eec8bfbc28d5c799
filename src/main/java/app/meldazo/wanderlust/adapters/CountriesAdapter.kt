/*
 * Shows country names and filters them against a search text before handing the result to the
 * ListAdapter. filterAndSubmitList filters in a coroutine on the IO dispatcher and then submits on
 * the main thread. Each call cancels the previous call's job, so an earlier search that has not
 * yet reached submission is dropped. Rows are diffed by country code and bound by
 * CountryViewHolder, which reports the tapped Country to clickListener.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.databinding.CountryBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountriesAdapter(
    val clickListener: (Country) -> Unit
) : ListAdapter<Country, CountriesAdapter.CountryViewHolder>(CountryDiffCallback()) {

    private val adapterScope = CoroutineScope(Dispatchers.IO)

    /**
     * Holds the latest filtering coroutine and is replaced on each call to filterAndSubmitList.
     */
    private var filterJob: Job? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = CountryBinding.inflate(inflater, parent, false)
        return CountryViewHolder(binding)
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        val country = getItem(position)
        holder.bind(country, clickListener)
    }


    /**
     * For example, with search "de", a country whose code is "DE" or whose name contains "de" in
     * any case is kept. A null, empty or whitespace-only search submits the list unchanged.
     * submitList is called on the main dispatcher because ListAdapter expects it from the main
     * thread.
     */
    fun filterAndSubmitList(countries: List<Country>, search: CharSequence? = null) {
        filterJob?.cancel()
        filterJob = adapterScope.launch {
            if (search.isNullOrBlank()) {
                withContext(Dispatchers.Main) {
                    submitList(countries)
                }
            } else {
                // The match is a substring test on both name and code, ignoring case, so short
                // searches can match many countries through their names.
                val filteredList = countries.filter { country ->
                    country.countryName.contains(search, ignoreCase = true) ||
                            country.countryCode.contains(search, ignoreCase = true)
                }
                withContext(Dispatchers.Main) {
                    submitList(filteredList)
                }
            }
        }
    }

    class CountryDiffCallback : DiffUtil.ItemCallback<Country>() {

        override fun areItemsTheSame(
            oldItem: Country, newItem: Country
        ): Boolean {
            // countryCode identifies a row, so a country keeps its row across searches even if its
            // other fields change.
            return oldItem.countryCode == newItem.countryCode
        }

        override fun areContentsTheSame(
            oldItem: Country, newItem: Country
        ): Boolean {
            return oldItem == newItem
        }

    }

    class CountryViewHolder(private val binding: CountryBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(country: Country, clickListener: (Country) -> Unit) {
            binding.root.setOnClickListener {
                clickListener(country)
            }
            binding.countryName.text = country.countryName
        }
    }
}
