/*
 * Shows deleted expenses as RecyclerView rows, one per DeletedExpense, and hands the tapped row's
 * FirestoreExpense to the callback given to the adapter. ListAdapter holds the list.
 * onCreateViewHolder inflates a DeletedExpenseBinding row, and onBindViewHolder passes the item at
 * that position, with the callback, to ExpenseViewHolder.bind. bind fills in the category icon and
 * tint, the description lines, the purchase date and the amounts. ExpenseDiffCallback matches rows
 * by expense id, so a list update redraws only the rows whose data changed. Each bind reads the
 * currency display preference again, so a changed setting shows up as rows are bound again.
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
import app.meldazo.wanderlust.database.DeletedExpense
import app.meldazo.wanderlust.databinding.DeletedExpenseBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString
import java.time.LocalDate
import java.time.format.DateTimeParseException
import java.time.format.FormatStyle
import timber.log.Timber

/**
 * The callback gets the FirestoreExpense inside the DeletedExpense, not the wrapper, so the caller
 * works with the expense record itself.
 */
class DeletedExpensesAdapter(val clickListener: (expense: app.meldazo.wanderlust.firebase.FirestoreExpense) -> Unit) : ListAdapter<DeletedExpense, DeletedExpensesAdapter.ExpenseViewHolder>(ExpenseDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExpenseViewHolder {
        return ExpenseViewHolder(DeletedExpenseBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ExpenseViewHolder, position: Int) {
        val expense = getItem(position)
        holder.bind(expense, clickListener)
    }

    class ExpenseViewHolder(private val binding: DeletedExpenseBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each view that one branch hides, fills or tints is set again in every other branch. A
         * recycled holder still carries the previous row's text, colours and visibility, and any
         * view left out would show stale data.
         */
        fun bind(expense: DeletedExpense, clickListener: (expense: app.meldazo.wanderlust.firebase.FirestoreExpense) -> Unit) {
            // The listener is replaced on every bind so that it captures this row's expense rather
            // than the one the holder showed before.
            binding.root.setOnClickListener {
                clickListener(expense.firestoreExpense)
            }
            // Set the colour and icon for the category
            // If the category wasn't provided, unknown category
            if (expense.category != null) {
                // The category's stored colour string is parsed and applied as a tint over the
                // icon, which is looked up by its drawable name in this app's package.
                val colorParsed: Int = Color.parseColor(expense.category.categoryColour)
                val drawableResourceId = binding.root.context.resources.getIdentifier(expense.category.categoryIcon, "drawable", binding.root.context.packageName)
                binding.categoryIcon.setImageResource(drawableResourceId)
                binding.categoryIcon.setColorFilter(colorParsed)
            } else {
                // With no category, a fixed unknown colour and the cat_ic_unknown drawable are
                // used, so the icon never keeps a previous row's category.
                val colorParsed = ContextCompat.getColor(binding.root.context, R.color.colorUnknownCategory)
                val drawableResourceId = binding.root.context.resources.getIdentifier("cat_ic_unknown", "drawable", binding.root.context.packageName)
                binding.categoryIcon.setImageResource(drawableResourceId)
                binding.categoryIcon.setColorFilter(colorParsed)
            }
            //expense description, category name & category description (if necessary)
            if (expense.firestoreExpense.purchaseDescription.isNullOrBlank()) {
                if (expense.category != null) {
                    binding.purchaseDescription.text = expense.category.categoryName
                } else {
                    binding.purchaseDescription.text = binding.root.resources.getString(R.string.unknown_category_expense_description)
                }
                binding.categoryName.visibility = View.GONE
            } else {
                // Expense description
                if (expense.category != null) {
                    binding.purchaseDescription.text = expense.firestoreExpense.purchaseDescription
                    binding.categoryName.text = expense.category.categoryName
                    binding.categoryName.visibility = View.VISIBLE
                } else {
                    binding.purchaseDescription.text = expense.firestoreExpense.purchaseDescription
                    binding.categoryName.text = binding.root.resources.getString(R.string.unknown_category_expense_description)
                    binding.categoryName.visibility = View.VISIBLE
                }
            }
            // Purchase date
            val purchaseDate = if (expense.firestoreExpense.purchaseDate != null) {
                // LocalDate.parse expects an ISO date. A parse failure is only logged and gives
                // null, the same as a missing date, so the date line is hidden and the bind
                // carries on.
                try {
                    LocalDate.parse(expense.firestoreExpense.purchaseDate)
                } catch (e: DateTimeParseException) {
                    Timber.e("Could not parse purchase date string")
                    null
                }
            } else {
                null
            }
            if (purchaseDate != null) {
                binding.purchaseDate.text = purchaseDate.formatDate(binding.root.context, FormatStyle.FULL)
                binding.purchaseDate.visibility = View.VISIBLE
            } else {
                binding.purchaseDate.text = null
                binding.purchaseDate.visibility = View.GONE
            }
            // Expense prices
            // Purchase in the home currency:
            // - only the total amount is shown
            // Purchase in a different currency, foreign currency setting on:
            // - purchase amount first, converted total beneath
            // Purchase in a different currency, foreign currency setting off:
            // - converted total first, purchase amount beneath
            // Refunds are shown in green
            val showForeignCurrency = PreferenceManager.getDefaultSharedPreferences(binding.root.context).getBoolean(binding.root.context.getString(R.string.setting_primary_currency_key), false)
            // Amounts are laid out only when the purchase amount, the total and both currencies
            // are all present. The when takes the first case that matches, so the home-currency
            // cases come before the foreign ones and refunds before plain purchases. The setting
            // is false when it has never been stored. Example: a refund bought in EUR with GBP as
            // home currency and the setting off. The first four cases fail on currency and the
            // fifth on the setting, so the sixth shows the refund text with the rounded GBP total,
            // and the EUR amount beneath, both green.
            if (expense.firestoreExpense.purchaseAmount != null && expense.firestoreExpense.expenseTotal != null && expense.firestoreExpense.purchaseCurrency != null && expense.firestoreExpense.homeCurrency != null) {
                val accentColor: Int = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
                val primaryTextColour = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)
                when {
                    // With the setting on, a home-currency total goes through formatCurrency. With
                    // it off, as in the next case, it goes through roundToCurrencyDecimalsString.
                    showForeignCurrency && expense.firestoreExpense.purchaseCurrency == expense.firestoreExpense.homeCurrency && expense.firestoreExpense.refund -> {
                        binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.firestoreExpense.expenseTotal.toDouble().formatCurrency(expense.firestoreExpense.homeCurrency))
                        binding.primaryAmount.setTextColor(accentColor)
                        // A home-currency row has only one amount, so the second line is hidden.
                        binding.secondaryAmount.visibility = View.GONE
                    }
                    expense.firestoreExpense.purchaseCurrency == expense.firestoreExpense.homeCurrency && expense.firestoreExpense.refund -> {
                        binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency))
                        binding.primaryAmount.setTextColor(accentColor)
                        binding.secondaryAmount.visibility = View.GONE
                    }
                    showForeignCurrency && expense.firestoreExpense.purchaseCurrency == expense.firestoreExpense.homeCurrency -> {
                        binding.primaryAmount.text = expense.firestoreExpense.expenseTotal.toDouble().formatCurrency(expense.firestoreExpense.homeCurrency)
                        binding.primaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.visibility = View.GONE
                    }
                    expense.firestoreExpense.purchaseCurrency == expense.firestoreExpense.homeCurrency -> {
                        binding.primaryAmount.text = expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency)
                        binding.primaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.visibility = View.GONE
                    }
                    // A foreign refund with the setting on leads with the purchase amount in its
                    // own currency and puts the converted total beneath. Both lines are tinted
                    // green.
                    showForeignCurrency && expense.firestoreExpense.refund -> {
                        binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.firestoreExpense.purchaseAmount.toDouble().formatCurrency(expense.firestoreExpense.purchaseCurrency))
                        binding.primaryAmount.setTextColor(accentColor)
                        binding.secondaryAmount.text = expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency)
                        binding.secondaryAmount.setTextColor(accentColor)
                        binding.secondaryAmount.visibility = View.VISIBLE
                    }
                    expense.firestoreExpense.refund -> {
                        binding.primaryAmount.text = binding.root.resources.getString(R.string.refund_in_expense_list, expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency))
                        binding.primaryAmount.setTextColor(accentColor)
                        binding.secondaryAmount.text = expense.firestoreExpense.purchaseAmount.toDouble().formatCurrency(expense.firestoreExpense.purchaseCurrency)
                        binding.secondaryAmount.setTextColor(accentColor)
                        binding.secondaryAmount.visibility = View.VISIBLE
                    }
                    // A non-refund foreign purchase with the setting on shows the purchase amount
                    // first and the converted total beneath, in the primary text colour. This
                    // resets any green left by a recycled refund row.
                    showForeignCurrency -> {
                        binding.primaryAmount.text = expense.firestoreExpense.purchaseAmount.toDouble().formatCurrency(expense.firestoreExpense.purchaseCurrency)
                        binding.primaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.text = expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency)
                        binding.secondaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.visibility = View.VISIBLE
                    }
                    else -> {
                        // This case is a non-refund foreign purchase with the setting off. The
                        // converted total leads, and the purchase amount in its own currency sits
                        // beneath.
                        binding.primaryAmount.text = expense.firestoreExpense.expenseTotal.toDouble().roundToCurrencyDecimalsString(expense.firestoreExpense.homeCurrency)
                        binding.primaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.text = expense.firestoreExpense.purchaseAmount.toDouble().formatCurrency(expense.firestoreExpense.purchaseCurrency)
                        binding.secondaryAmount.setTextColor(primaryTextColour)
                        binding.secondaryAmount.visibility = View.VISIBLE
                    }
                }
            } else {
                // If any of the four amount fields is null, the row shows the error string in the
                // primary text colour and hides the second line. This undoes any green or second
                // amount left from a recycled row.
                binding.primaryAmount.text = binding.root.resources.getString(R.string.error)
                binding.primaryAmount.setTextColor(ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary))
                binding.secondaryAmount.visibility = View.GONE
            }
        }
    }

    class ExpenseDiffCallback : DiffUtil.ItemCallback<DeletedExpense>() {

        override fun areItemsTheSame(oldItem: DeletedExpense, newItem: DeletedExpense): Boolean {
            // Rows count as the same expense when the ids match, so an edited expense is updated
            // in place rather than removed and inserted.
            return oldItem.firestoreExpense.expenseId == newItem.firestoreExpense.expenseId
        }

        override fun areContentsTheSame(oldItem: DeletedExpense, newItem: DeletedExpense): Boolean {
            // Uses DeletedExpense equality to decide whether a row with a matching id needs to be
            // bound again.
            return oldItem == newItem
        }

    }
}
