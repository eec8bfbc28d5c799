/*
 * Lists the users who can share an expense, each row having a checkbox labelled with the user name
 * and an amount field. bind first detaches the watcher from the previous bind, then fills the
 * checkbox and field from usersExpenseAmount, and only then attaches a new watcher. In that order,
 * the programmatic setText never reaches a watcher. User edits and checkbox taps go out through
 * amountListener and checkboxListener; the adapter never changes its own list, so the caller must
 * submit a new list for rows to update.
 */
package app.meldazo.wanderlust.adapters

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.database.SharedUserAndExpense
import app.meldazo.wanderlust.databinding.SharedExpenseBinding
import app.meldazo.wanderlust.utils.parseNumber
import app.meldazo.wanderlust.utils.roundToCurrencyDecimalsString

class SharedExpensesAdapter(val amountListener: (sharedExpense: SharedUserAndExpense, amount: Double?) -> Unit,
                            val checkboxListener: (sharedExpense: SharedUserAndExpense, checked: Boolean) -> Unit
) : ListAdapter<SharedUserAndExpense, SharedExpensesAdapter.SharedExpenseViewHolder>(
        SharedExpenseDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedExpenseViewHolder {
        return SharedExpenseViewHolder(SharedExpenseBinding.inflate(LayoutInflater.from(parent.context),
                parent,
                false))
    }

    override fun onBindViewHolder(holder: SharedExpenseViewHolder, position: Int) {
        holder.bind(getItem(position), amountListener, checkboxListener)
    }

    class SharedExpenseViewHolder(private val binding: SharedExpenseBinding): RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the watcher added by the last bind so it can be removed. A holder is reused for
         * different users, and a stale watcher would report edits for the wrong user.
         */
        private var amountWatcher: TextWatcher? = null
        fun bind(sharedExpense: SharedUserAndExpense,
                 amountListener: (sharedExpense: SharedUserAndExpense, amount: Double?) -> Unit,
                 checkboxListener: (sharedExpense: SharedUserAndExpense, checked: Boolean) -> Unit) {
            // This must run before setText below; otherwise the old watcher would see the new
            // row's text.
            amountWatcher?.let { binding.amount.removeTextChangedListener(it) }
            binding.checkbox.text = sharedExpense.userName

            // A non-null amount marks the user as taking part: the box is checked and the amount
            // is shown rounded to the currency's decimals. A null amount leaves the box unchecked
            // and the field empty.
            if (sharedExpense.usersExpenseAmount != null) {
                binding.checkbox.isChecked = true
                binding.amount.setText(sharedExpense.usersExpenseAmount?.let {
                    it.roundToCurrencyDecimalsString(sharedExpense.currency)
                })
            } else {
                binding.checkbox.isChecked = false
                binding.amount.text = null
            }

            // setOnClickListener replaces the previous listener, so no removal is needed.
            // isChecked is read inside the click, after the toggle, so it reports the new state.
            binding.checkbox.setOnClickListener{
                checkboxListener(sharedExpense, binding.checkbox.isChecked)
            }

            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // Only changes made while the field has focus are reported, so text set by
                    // code while the field is unfocused does not call amountListener.
                    if (binding.amount.hasFocus()) {
                        val amountString = s.toString()
                        // An empty field sends null, which clears the amount. Any other text is
                        // sent as whatever parseNumber returns for it.
                        if (amountString.isNotEmpty()) {
                            val amount = amountString.parseNumber()
                            amountListener(sharedExpense, amount)
                        } else {
                            amountListener(sharedExpense, null)
                        }
                    }
                }

            }
            // The watcher is stored before it is attached so the next bind can remove exactly this
            // instance.
            amountWatcher = watcher
            binding.amount.addTextChangedListener(watcher)
        }
    }

    class SharedExpenseDiffCallback : DiffUtil.ItemCallback<SharedUserAndExpense>() {
        override fun areItemsTheSame(oldItem: SharedUserAndExpense, newItem: SharedUserAndExpense): Boolean {
            // Rows are matched by userId, so each user keeps one row across list updates.
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(oldItem: SharedUserAndExpense, newItem: SharedUserAndExpense): Boolean {
            return oldItem == newItem
        }
    }


}
