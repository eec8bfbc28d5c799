/*
 * Shows country budgets in a RecyclerView, each row giving the country, its daily budget and, when
 * dates are known, the date span and a total for it. ListAdapter uses CountryBudgetDiffCallback to
 * match old and new items by countryCode and redraws only rows that changed. Each view holder's
 * bind fills its row and sends a tap to the clickListener given to the adapter.
 */
package app.meldazo.wanderlust.adapters

import android.text.format.DateUtils
import android.text.format.DateUtils.FORMAT_ABBREV_ALL
import android.text.format.DateUtils.FORMAT_SHOW_DATE
import android.text.format.DateUtils.FORMAT_SHOW_WEEKDAY
import android.text.format.DateUtils.FORMAT_SHOW_YEAR
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.CountryBudgetOnList
import app.meldazo.wanderlust.databinding.CountryBudgetBinding
import app.meldazo.wanderlust.utils.formatCurrency
import java.time.ZoneId
import java.util.concurrent.TimeUnit

/**
 * The clickListener is passed to the holder on every bind, so a tap reports the item the row shows
 * now rather than the one it first showed.
 */
class CountryBudgetsAdapter(
    val clickListener: (CountryBudgetOnList) -> Unit
) : ListAdapter<CountryBudgetOnList, CountryBudgetsAdapter.CountryBudgetViewHolder>(CountryBudgetDiffCallback()) {

    override fun onBindViewHolder(holder: CountryBudgetViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryBudgetViewHolder {
        val binding = CountryBudgetBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CountryBudgetViewHolder(binding)
    }

    class CountryBudgetViewHolder(private val binding: CountryBudgetBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            countryBudget: CountryBudgetOnList,
            clickListener: (CountryBudgetOnList) -> Unit
        ) {
            binding.root.setOnClickListener {
                clickListener(countryBudget)
            }
            binding.country.text = countryBudget.countryName
            binding.dailyBudget.text = binding.root.context.getString(R.string.daily_country_budget_format, countryBudget.countryBudgetAmount.formatCurrency(countryBudget.budgetCurrency))
            // Dates become UTC midnight instants, and FORMAT_UTC below formats in UTC too, so the
            // shown day does not shift with the device's time zone.
            val startDate = countryBudget.countryStart?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()
            val endDate = countryBudget.countryEnd?.atStartOfDay(ZoneId.of("UTC"))?.toInstant()

            if (startDate != null && endDate != null) {
                // One day is added to the end so the formatted range takes in the whole last day
                // instead of stopping at its midnight.
                binding.dates.text = DateUtils.formatDateRange(binding.root.context, startDate.toEpochMilli(), endDate.toEpochMilli() + DateUtils.DAY_IN_MILLIS, FORMAT_ABBREV_ALL or FORMAT_SHOW_DATE or FORMAT_SHOW_YEAR or FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_UTC)
                // Number of days in the range, counting both the first and the last day
                val daysCount = TimeUnit.DAYS.convert(endDate.toEpochMilli() - startDate.toEpochMilli(), TimeUnit.MILLISECONDS) + 1
                // For a three-day span the millisecond difference is two days, so daysCount is 3
                // and the total is three times the daily amount; a count of 0 or 1 shows the daily
                // amount itself as the total.
                if (daysCount == 0L || daysCount == 1L) {
                    binding.totalBudget.text = binding.root.context.getString(R.string.total_country_budget_format, countryBudget.countryBudgetAmount.formatCurrency(countryBudget.budgetCurrency))
                } else {
                    binding.totalBudget.text = binding.root.context.getString(R.string.total_country_budget_format, (countryBudget.countryBudgetAmount * daysCount.toInt()).formatCurrency(countryBudget.budgetCurrency))
                }
                // Every branch sets both views' visibility because holders are recycled and would
                // otherwise keep the state of an earlier row.
                binding.dates.visibility = View.VISIBLE
                binding.totalBudget.visibility = View.VISIBLE
            }
            else if (startDate != null) {
                binding.dates.text = DateUtils.formatDateTime(binding.root.context, startDate.toEpochMilli(), FORMAT_ABBREV_ALL or FORMAT_SHOW_DATE or FORMAT_SHOW_YEAR or FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_UTC)
                binding.dates.visibility = View.VISIBLE
                binding.totalBudget.visibility = View.GONE
            }
            else {
                binding.dates.visibility = View.GONE
                binding.totalBudget.visibility = View.GONE
            }
        }
    }

    class CountryBudgetDiffCallback : DiffUtil.ItemCallback<CountryBudgetOnList>() {
        override fun areItemsTheSame(oldItem: CountryBudgetOnList, newItem: CountryBudgetOnList): Boolean {
            // Identity by countryCode lets an edited budget for the same country update in place
            // instead of being removed and re-added.
            return oldItem.countryCode == newItem.countryCode
        }

        override fun areContentsTheSame(oldItem: CountryBudgetOnList, newItem: CountryBudgetOnList): Boolean {
            return oldItem == newItem
        }
    }
}
