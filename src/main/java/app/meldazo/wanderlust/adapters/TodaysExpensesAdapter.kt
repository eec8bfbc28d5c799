/*
 * Lists today's expenses, one row per ExpenseOnList. Each row has a category icon tinted with the
 * category colour, a description line, and one or two amounts. The format, colour and number of
 * the amounts depend on the refund flag, on whether the purchase currency equals the home
 * currency, and on a boolean preference read on every bind. Taps send the item to clickListener,
 * and long presses send the item and the row view to longClickListener. Rows are diffed by
 * expenseId.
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
import app.meldazo.wanderlust.database.ExpenseOnList
import app.meldazo.wanderlust.databinding.TodaysExpenseBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString

class TodaysExpensesAdapter(val clickListener: (ExpenseOnList) -> Unit,
                            val longClickListener: (ExpenseOnList, View) -> Unit) : ListAdapter<ExpenseOnList, TodaysExpensesAdapter.ExpenseViewHolder>(ExpenseDiffCallback()) {

    class ExpenseViewHolder(private val binding: TodaysExpenseBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(expense: ExpenseOnList, clickListener: (ExpenseOnList) -> Unit, longClickListener: (ExpenseOnList, View) -> Unit) {
            binding.root.setOnClickListener {
                clickListener.invoke(expense)
            }
            binding.root.setOnLongClickListener {
                longClickListener.invoke(expense, binding.root)
                // Returning true consumes the long press, so a normal click does not also fire
                // when the finger lifts.
                true
            }
            // Color.parseColor throws IllegalArgumentException if categoryColour is not a colour
            // string it recognises, such as "#RRGGBB".
            val colour = Color.parseColor(expense.categoryColour)

            // The icon is looked up by its drawable name at runtime; getIdentifier returns 0 when
            // no drawable has that name.
            val resourceId = binding.root.context.resources.getIdentifier(expense.categoryIcon, "drawable", binding.root.context.packageName)
            binding.categoryIcon.setImageResource(resourceId)
            binding.categoryIcon.setColorFilter(colour)

            // With a null or blank description, the category name moves into the description slot
            // and the separate category line is hidden, so the name is not shown twice.
            if (expense.purchaseDescription.isNullOrBlank()) {
                binding.purchaseDescription.text = expense.categoryName
                binding.categoryName.visibility = View.GONE
            } else {
                binding.purchaseDescription.text = expense.purchaseDescription
                binding.categoryName.text = expense.categoryName
                binding.categoryName.visibility = View.VISIBLE
            }

            // Read from the default shared preferences on each bind; a missing key counts as
            // false. When true, amounts in the lead slot use formatCurrency instead of
            // roundToCurrencyDecimalsString.
            val isHomeSelected = PreferenceManager.getDefaultSharedPreferences(binding.root.context).getBoolean(binding.root.context.getString(R.string.setting_primary_currency_key), false)
            val greenColour = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
            val textColour = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)
            // Branches are tested top to bottom and the first match wins, so the refund and
            // same-currency cases must stay above the general ones. Example: purchase in EUR, home
            // in USD, refund true and the setting false. The first four branches need equal
            // currencies, and the fifth needs the setting, so the sixth runs: green refund text
            // with the home total first, and the EUR purchase amount second.
            when {
                (isHomeSelected && (expense.purchaseCurrency == expense.homeCurrency) && expense.refund) -> {
                    // Each branch sets text colour and secondary visibility, because a recycled
                    // row keeps whatever the previous item left there.
                    binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.formatCurrency(expense.homeCurrency))
                    binding.primaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.visibility = View.GONE
                }

                ((expense.purchaseCurrency == expense.homeCurrency) && expense.refund) -> {
                    // Whenever purchase and home currency match, only expenseTotal is shown and
                    // the secondary line is hidden.
                    binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency))
                    binding.primaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.visibility = View.GONE
                }

                (isHomeSelected && expense.purchaseCurrency == expense.homeCurrency) -> {
                    binding.primaryAmount.text = expense.expenseTotal.formatCurrency(expense.homeCurrency)
                    binding.primaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.visibility = View.GONE
                }

                (expense.purchaseCurrency == expense.homeCurrency) -> {
                    binding.primaryAmount.text = expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency)
                    binding.primaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.visibility = View.GONE

                }

                (isHomeSelected && expense.refund) -> {
                    // With the setting on and a foreign currency, the purchase amount in its own
                    // currency leads and the home total follows. The next two branches with the
                    // setting off put the home total first instead.
                    binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.purchaseAmount.formatCurrency(expense.purchaseCurrency))
                    binding.primaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.text = expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency)
                    binding.secondaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }

                (expense.refund) -> {
                    binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency))
                    binding.primaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                    binding.secondaryAmount.setTextColor(greenColour)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }

                isHomeSelected -> {
                    // Same layout as the refund case above, but in the normal text colour and
                    // without the refund wording.
                    binding.primaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                    binding.primaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.text = expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency)
                    binding.secondaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }

                else -> {
                    binding.primaryAmount.text = expense.expenseTotal.roundToCurrencyDecimalsString(expense.homeCurrency)
                    binding.primaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.text = expense.purchaseAmount.formatCurrency(expense.purchaseCurrency)
                    binding.secondaryAmount.setTextColor(textColour)
                    binding.secondaryAmount.visibility = View.VISIBLE
                }
            }
        }
    }

    class ExpenseDiffCallback : DiffUtil.ItemCallback<ExpenseOnList>() {
        override fun areItemsTheSame(oldItem: ExpenseOnList, newItem: ExpenseOnList): Boolean {
            // Rows are matched by expenseId, and a matched row is redrawn only when
            // ExpenseOnList's equals reports a difference.
            return oldItem.expenseId == newItem.expenseId
        }

        override fun areContentsTheSame(oldItem: ExpenseOnList, newItem: ExpenseOnList): Boolean {
            return oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {
        val binding = TodaysExpenseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ExpenseViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener, longClickListener)
    }
}
