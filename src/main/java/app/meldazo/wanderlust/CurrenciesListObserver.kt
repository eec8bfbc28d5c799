/*
 * Observer for the currency list that toggles the list, search bar and empty-state views, submits
 * the list to the activity's adapter, and sets a relative last-updated label from the
 * exchange-rate timestamp.
 */
package app.meldazo.wanderlust

import android.text.format.DateUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.database.Currency

internal class CurrenciesListObserver(
    private val currenciesRecyclerView: RecyclerView,
    private val activity: MainActivity
) : (List<Currency>?) -> Unit {
    override fun invoke(currencies: List<Currency>?) {
        if (currencies.isNullOrEmpty()) {
            currenciesRecyclerView.visibility = View.GONE
            activity.binding.currenciesSearchBarLayout.visibility = View.GONE
            activity.binding.currenciesEmpty.visibility = View.VISIBLE
        } else {
            currenciesRecyclerView.visibility = View.VISIBLE
            activity.binding.currenciesSearchBarLayout.visibility = View.VISIBLE
            activity.binding.currenciesEmpty.visibility = View.GONE
            activity.currenciesAdapter.submitList(currencies)

            //  This will provide a 'Last Updated' string for the exchange rates
            val currenciesUpdatedTimeTextView =
                activity.binding.currenciesUpdatedTime
            currenciesUpdatedTimeTextView.text =
                if ((currencies.first().exchangeRateTimestamp) == 0L) {
                    activity.getString(R.string.internet_rates_alert)
                } else {
                    activity.getString(
                        R.string.last_updated, DateUtils.getRelativeTimeSpanString(
                            1000 * currencies.first().exchangeRateTimestamp,
                            System.currentTimeMillis(),
                            0L,
                            DateUtils.FORMAT_ABBREV_RELATIVE
                        )
                    )
                }
        }
    }
}
