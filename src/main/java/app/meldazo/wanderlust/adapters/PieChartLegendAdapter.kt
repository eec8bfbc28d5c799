package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.PieChartItem
import app.meldazo.wanderlust.databinding.PieChartLegendItemBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatPercentPieLegend
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PieChartLegendAdapter : ListAdapter<PieChartItem, PieChartLegendAdapter.PieChartViewHolder>(PieChartDiffCallback()) {

    var total: Double = 0.0

    /** The total that all rows were last bound with. */
    private var boundTotal: Double = 0.0

    /**
     * Totals are summed on a background thread. Only submitList is moved back to the main thread.
     */
    private val adapterScope = CoroutineScope(Dispatchers.IO)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PieChartViewHolder {
        return PieChartViewHolder(PieChartLegendItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PieChartViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, total)
    }

    /**
     * Null or empty input sets total to 0.0. The total is written before submitList, so rows bound
     * from the new list use the new total; when the shown total differs from the one that all rows were
     * last bound with, rows that stay equal are bound again too, as their percentages change with it.
     * (A list that a newer one replaces before its diff ends gets no callback.)
     */
    fun calculateTotalAndSubmitList(items: List<PieChartItem>?) {
        adapterScope.launch {
            if (items.isNullOrEmpty()) {
                total = 0.0
            } else {
                // This local shadows the property until the final sum is stored into it.
                var total = 0.0
                for (item in items) {
                    // Refunds are negative, so they lower the total.
                    total += item.itemExpense
                }
                this@PieChartLegendAdapter.total = total
            }
            withContext(Dispatchers.Main) {
                submitList(items) {
                    if (total != boundTotal) {
                        boundTotal = total
                        notifyItemRangeChanged(0, itemCount)
                    }
                }
            }
        }
    }

    class PieChartViewHolder(private val binding: PieChartLegendItemBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * When an expense is under 3% of total, the name gets a percentage, e.g. 2.0 of 100.0
         * gives 0.02. A total of 0.0 skips this to avoid dividing by zero.
         */
        fun bind(
            item: PieChartItem,
            total: Double
        ) {
            // convert hex string to Int for setting colour
            val cat_color = Color.parseColor(item.itemColour)

            // convert icon data string to resource ID
            val iconID = itemView.context.resources.getIdentifier(item.itemIcon, "drawable", itemView.context.packageName)
            // getIdentifier returns 0 when no drawable has the stored icon name.
            binding.itemIcon.setImageResource(iconID)
            binding.itemIcon.setColorFilter(cat_color)

            // show refund in green
            if (item.itemExpense < 0) {
                binding.itemName.text = item.itemName
                // Refunds are negated, so -12.5 is shown as 12.5 in the refund text.
                binding.itemTotal.text = itemView.resources.getString(
                    R.string.refund_in_expense_list,
                    (-item.itemExpense).formatCurrency(item.itemCurrency))
                binding.itemTotal.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorGreen))
            }
            else if (total != 0.0 && (((item.itemExpense / total)) < 0.03)) {
                // for categories < 3% add percentage to the category name
                binding.itemName.text = itemView.resources.getString(
                    R.string.pie_chart_legend_name_percent,
                    item.itemName,
                    (item.itemExpense / total).formatPercentPieLegend()
                )
                binding.itemTotal.text = item.itemExpense.formatCurrency(item.itemCurrency)
                binding.itemTotal.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.colorTextPrimary))

            } else {
                binding.itemName.text = item.itemName
                binding.itemTotal.text = item.itemExpense.formatCurrency(item.itemCurrency)
                binding.itemTotal.setTextColor(
                    ContextCompat.getColor(itemView.context, R.color.colorTextPrimary))
            }
        }
    }

    class PieChartDiffCallback : DiffUtil.ItemCallback<PieChartItem>() {
        override fun areItemsTheSame(oldItem: PieChartItem, newItem: PieChartItem): Boolean {
            return oldItem.itemId == newItem.itemId
        }

        override fun areContentsTheSame(oldItem: PieChartItem, newItem: PieChartItem): Boolean {
            return oldItem == newItem
        }

    }

}
