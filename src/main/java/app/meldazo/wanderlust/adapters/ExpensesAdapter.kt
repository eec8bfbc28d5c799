/*
 * Shows a trip's expenses grouped under date headers in one RecyclerView, using a sealed DataItem
 * with a header variant and an expense variant. Callers pass headers and expenses to
 * filterAndSubmitList, which builds the flat list on an IO coroutine and hands it to ListAdapter
 * on the main thread. getItemViewType maps each variant to a type constant, and onCreateViewHolder
 * and onBindViewHolder switch on that constant, so the three must stay in step. Expense rows show
 * one or two amounts depending on the currency, the refund flag and a stored preference that swaps
 * which amount is primary.
 */
package app.meldazo.wanderlust.adapters

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.DateHeader
import app.meldazo.wanderlust.database.ExpenseOnList
import app.meldazo.wanderlust.database.ExpensesAndHeaders
import app.meldazo.wanderlust.databinding.DateHeaderBinding
import app.meldazo.wanderlust.databinding.ExpenseBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString
import java.time.LocalDate
import java.time.format.FormatStyle
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

const val TYPE_EXPENSE_HEADER = 0
const val TYPE_EXPENSE = 1

class ExpensesAdapter(val clickListener: (ExpenseOnList) -> Unit, val longClickListener: (ExpenseOnList, View) -> Unit) : ListAdapter<ExpensesAdapter.DataItem, RecyclerView.ViewHolder>(ExpenseDiffCallback()) {

    /**
     * The background scope is used only for building the list. submitJob holds the latest build so
     * the next call can cancel it.
     */
    private val adapterScope = CoroutineScope(Dispatchers.IO)
    private var submitJob: Job? = null



    // View types: 0 = date header, 1 = expense
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than the two constants throws, which can only happen if getItemViewType
        // gains a type without a matching branch here.
        when (viewType) {
            TYPE_EXPENSE_HEADER -> {
                val binding = DateHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return HeaderViewHolder(binding)
            }
            TYPE_EXPENSE -> {
                val binding = ExpenseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ExpenseViewHolder(binding)
            }
            else -> throw ClassCastException("Unknown viewType $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The casts rely on getItemViewType having reported the variant that sits at this
        // position; a mismatch throws ClassCastException.
        when (getItemViewType(position)) {
            TYPE_EXPENSE_HEADER -> {
                val headerHolder = holder as HeaderViewHolder
                val dateHeader = getItem(position) as DataItem.HeaderItem
                headerHolder.bindHeader(dateHeader.dateHeader)
            }
            TYPE_EXPENSE -> {
                val itemHolder = holder as ExpenseViewHolder
                val expense = getItem(position) as DataItem.ExpenseItem
                itemHolder.bindExpense(expense.expense, clickListener, longClickListener)
            }
        }
    }

    //Organises expenses by date, and adds date header
    fun filterAndSubmitList(expensesAndHeaders: ExpensesAndHeaders) {
        // Each call cancels the previous call's coroutine, so only the latest list is submitted.
        submitJob?.cancel()
        submitJob = adapterScope.launch {
            val dateHeaders = expensesAndHeaders.dateHeaders
            val expenses = expensesAndHeaders.expenses
            val newList = mutableListOf<DataItem>()
            // If either list is null or empty, the result is an empty list, so submitting it
            // clears the adapter. Otherwise each header is followed by every expense whose
            // purchaseDate equals the header's date, in the order given. Expenses that match no
            // header are dropped, and the nested loop costs headers × expenses comparisons. For
            // example, headers [d1, d2] and expenses [e1@d2, e2@d1] give H(d1), e2, H(d2), e1.
            if (!dateHeaders.isNullOrEmpty() && !expenses.isNullOrEmpty()) {
                dateHeaders.forEach {
                    newList.add(DataItem.HeaderItem(it))
                    expenses.forEach { expense ->
                        if (expense.purchaseDate == it.date) {
                            newList.add(DataItem.ExpenseItem(expense))
                        }
                    }
                }
            }
            // submitList runs on the main thread, where ListAdapter expects it. If the build was
            // cancelled before this point, withContext throws CancellationException and nothing is
            // submitted.
            withContext(Dispatchers.Main) {
                submitList(newList)
            }
        }
    }



    override fun getItemViewType(position: Int): Int {
        // The when over the sealed DataItem is exhaustive, so adding a variant fails to compile
        // here until that variant gets a type.
        return when (getItem(position)) {
            is DataItem.HeaderItem -> TYPE_EXPENSE_HEADER
            is DataItem.ExpenseItem -> TYPE_EXPENSE
        }
    }

    inner class HeaderViewHolder(private val binding: DateHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindHeader(dateHeader: DateHeader) {
            // dateHeader.date is a string parsed as an ISO local date. A negative day total is a
            // net refund: it is negated and wrapped in the refund string, so -12.5 is formatted as
            // 12.5 inside that string.
            binding.date.text = LocalDate.parse(dateHeader.date).formatDate(binding.root.context, FormatStyle.FULL)
            if (dateHeader.dayExpenseTotal < 0) binding.expenseTotal.text =  binding.root.resources.getString(R.string.refund_in_expense_list, (-dateHeader.dayExpenseTotal).formatCurrency(dateHeader.homeCurrency))
            else binding.expenseTotal.text = dateHeader.dayExpenseTotal.formatCurrency(dateHeader.homeCurrency)

        }
    }

    inner class ExpenseViewHolder(private val binding: ExpenseBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bindExpense(expense: ExpenseOnList, clickListener: (ExpenseOnList) -> Unit, longClickListener: (ExpenseOnList, View) -> Unit) {
            binding.root.setOnClickListener { clickListener(expense) }
            // Returning true consumes the long press so the plain click listener does not also
            // fire.
            binding.root.setOnLongClickListener {
                longClickListener(expense, binding.root)
                true
            }
            // categoryColour must be a string that Color.parseColor accepts, or binding throws.
            // The icon is looked up by drawable name at runtime, and getIdentifier yields 0 when
            // no such drawable exists.
            val colour = Color.parseColor(expense.categoryColour)
            binding.categoryIcon.setImageResource(binding.root.context.resources.getIdentifier(expense.categoryIcon, "drawable", binding.root.context.packageName))
            binding.categoryIcon.setColorFilter(colour)
            // A blank description shows the category name in its place and hides the separate
            // category line, so the name is not shown twice.
            if (expense.purchaseDescription.isNullOrBlank()) {
                binding.purchaseDescription.text = expense.categoryName
                binding.categoryName.visibility = View.GONE
            } else {
                binding.purchaseDescription.text = expense.purchaseDescription
                binding.categoryName.text = expense.categoryName
                binding.categoryName.visibility = View.VISIBLE
            }
            // The swap preference is read on every bind, so a change takes effect as rows are
            // rebound.
            val primaryCurrencySwap = PreferenceManager.getDefaultSharedPreferences(binding.root.context)
                    .getBoolean(binding.root.context.getString(R.string.setting_primary_currency_key), false)
            val greenColour = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
            val textColour = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)

            // The eight branches cover every mix of three flags: same currency, refund and swap.
            // Same-currency rows show one amount and hide the secondary, using formatCurrency when
            // swapped and roundToCurrencyDecimalsString otherwise. Mixed-currency rows show both:
            // unswapped puts the home total first, and swapped puts the purchase amount first.
            // Refunds wrap the primary amount in the refund string and turn it green. Order
            // matters, because the plain same-currency tests would also catch refunds. Each branch
            // sets text, colour and visibility because recycled holders keep old values.
            if (primaryCurrencySwap && expense.purchaseCurrency == expense.homeCurrency && expense.refund) {
                binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.formatCurrency(expense.homeCurrency))
                binding.primaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.visibility = View.GONE
            } else if (expense.purchaseCurrency == expense.homeCurrency && expense.refund) {
                binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency))
                binding.primaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.visibility = View.GONE
            } else if (primaryCurrencySwap && expense.purchaseCurrency == expense.homeCurrency) {
                binding.primaryAmount.text = (expense.expenseTotal).formatCurrency(expense.homeCurrency)
                binding.primaryAmount.setTextColor(textColour)
                binding.secondaryAmount.visibility = View.GONE
            } else if (expense.purchaseCurrency == expense.homeCurrency) {
                binding.primaryAmount.text = (expense.expenseTotal).roundToCurrencyDecimalsString(expense.homeCurrency)
                binding.primaryAmount.setTextColor(textColour)
                binding.secondaryAmount.visibility = View.GONE
            } else if (primaryCurrencySwap && expense.refund) {
                binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.purchaseAmount.formatCurrency(expense.purchaseCurrency))
                binding.primaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.text = (expense.expenseTotal).roundToCurrencyDecimalsString(expense.homeCurrency)
                binding.secondaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.visibility = View.VISIBLE
            } else if (expense.refund) {
                binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency))
                binding.primaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                binding.secondaryAmount.setTextColor(greenColour)
                binding.secondaryAmount.visibility = View.VISIBLE
            } else if (primaryCurrencySwap) {
                binding.primaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                binding.primaryAmount.setTextColor(textColour)
                binding.secondaryAmount.text = (expense.expenseTotal).roundToCurrencyDecimalsString(expense.homeCurrency)
                binding.secondaryAmount.setTextColor(textColour)
                binding.secondaryAmount.visibility = View.VISIBLE
            } else {
                binding.primaryAmount.text = (expense.expenseTotal).roundToCurrencyDecimalsString(expense.homeCurrency)
                binding.primaryAmount.setTextColor(textColour)
                binding.secondaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                binding.secondaryAmount.setTextColor(textColour)
                binding.secondaryAmount.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Wraps headers and expenses in one list type so ListAdapter can hold both.
     */
    sealed class DataItem {
        data class HeaderItem(val dateHeader: DateHeader) : DataItem()
        data class ExpenseItem(val expense: ExpenseOnList) : DataItem()
    }

    class ExpenseDiffCallback : DiffUtil.ItemCallback<DataItem>() {
        /**
         * A header and an expense are never the same item. Headers match by date and expenses by
         * expenseId, and contents are compared by data-class equality of the wrapped value.
         */
        override fun areItemsTheSame(oldItem: DataItem, newItem: DataItem): Boolean {
            return when (oldItem) {
                is DataItem.HeaderItem -> {
                    if (newItem is DataItem.HeaderItem) oldItem.dateHeader.date == newItem.dateHeader.date
                    else false
                }
                is DataItem.ExpenseItem -> {
                    if (newItem is DataItem.ExpenseItem) oldItem.expense.expenseId == newItem.expense.expenseId
                    else false
                }
            }
        }

        override fun areContentsTheSame(oldItem: DataItem, newItem: DataItem): Boolean {
            return when (oldItem) {
                is DataItem.HeaderItem -> {
                    if (newItem is DataItem.HeaderItem) oldItem.dateHeader == newItem.dateHeader
                    else false
                }
                is DataItem.ExpenseItem -> {
                    if (newItem is DataItem.ExpenseItem) oldItem.expense == newItem.expense
                    else false
                }
            }
        }
    }
}
