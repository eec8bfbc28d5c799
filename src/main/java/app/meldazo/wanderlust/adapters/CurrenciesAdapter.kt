/*
 * Lists currencies in a RecyclerView with a search filter and one shared switch for showing
 * exchange rates. filterAndSubmitList filters on a background coroutine and hands the result to
 * ListAdapter on the main thread, where CurrencyDiffCallback matches items by currency code. Each
 * view holder observes showExchangeRate with the given LifecycleOwner, so setting that one value
 * shows or hides the rate on every bound row.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.databinding.CurrencyBinding
import app.meldazo.wanderlust.utils.formatExchangeRate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CurrenciesAdapter(
        val lifeCycleOwner: LifecycleOwner,
        val clickListener: (Currency) -> Unit) : ListAdapter<Currency, CurrenciesAdapter.CurrencyViewHolder>(CurrencyDiffCallback()) {
    /**
     * Filtering runs on the IO dispatcher; submitList is called only after switching back to Main.
     */
    private val adapterScope = CoroutineScope(Dispatchers.IO)
    private var filterJob: Job? = null
    val showExchangeRate = MutableLiveData(true)

    override fun onBindViewHolder(holder: CurrencyViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener, this.showExchangeRate, lifeCycleOwner)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CurrencyViewHolder {
        val binding = CurrencyBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CurrencyViewHolder(binding)
    }

    fun filterAndSubmitList(currencies: List<Currency>, search: CharSequence? = null) {
        // Cancelling the previous run keeps an older, slower search from submitting its result
        // after a newer one.
        filterJob?.cancel()
        filterJob = adapterScope.launch {
            // A null or blank search submits the full list unchanged.
            if (search.isNullOrBlank())
                withContext(Dispatchers.Main) {
                    submitList(currencies)
                }
            else {
                val filteredList: List<Currency> = currencies.filter {
                    // Matching ignores case and checks both the currency name and its code.
                    it.currencyName.contains(search, true) || it.currency.contains(search, true)
                }
                withContext(Dispatchers.Main) {
                    submitList(filteredList)
                }
            }
        }
    }

    class CurrencyViewHolder(private val binding: CurrencyBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The observer this holder last attached to showExchangeRate, kept so the next bind can
         * remove it.
         */
        private var rateObserver: Observer<Boolean>? = null
        fun bind(
            currency: Currency,
            clickListener: (Currency) -> Unit,
            showExchangeRate: MutableLiveData<Boolean>,
            lifeCycleOwner: LifecycleOwner
        ) {
            binding.root.setOnClickListener {
                clickListener(currency)
            }

            binding.currencyCode.text = currency.currency
            binding.currencyName.text = currency.currencyName
            binding.exchangeRate.text = currency.exchangeRate.formatExchangeRate(currency.currency)

            // Removing the old observer first keeps a recycled holder from piling up observers on
            // the shared LiveData.
            rateObserver?.let { showExchangeRate.removeObserver(it) }
            rateObserver = Observer<Boolean> { showExchangeRate ->
                if (showExchangeRate) binding.exchangeRate.visibility = View.VISIBLE
                else binding.exchangeRate.visibility = View.GONE
            }.also { showExchangeRate.observe(lifeCycleOwner, it) }
        }
    }

    class CurrencyDiffCallback : DiffUtil.ItemCallback<Currency>() {
        override fun areItemsTheSame(oldItem: Currency, newItem: Currency): Boolean {
            return oldItem.currency == newItem.currency
        }

        override fun areContentsTheSame(oldItem: Currency, newItem: Currency): Boolean {
            return oldItem == newItem
        }
    }
}
