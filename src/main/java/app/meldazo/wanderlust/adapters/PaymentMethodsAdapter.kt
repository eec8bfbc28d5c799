/*
 * Binds Payment records to rows of a RecyclerView list, and diffs each new list against the old
 * one by paymentId and then by full equality. onCreateViewHolder inflates a row binding, and
 * onBindViewHolder hands the item and the three callbacks given at construction to the holder's
 * bind. A row whose name matches the localized cash string gets a cash icon, a suffixed label, no
 * menu and no row listeners. Any other row gets click, long-click and menu listeners, a card icon,
 * a hidden marker when flagged, and a fee line only when a rate is set.
 */
package app.meldazo.wanderlust.adapters

import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.text.color
import androidx.core.text.italic
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.databinding.PaymentMethodBinding
import app.meldazo.wanderlust.utils.formatPercent

/**
 * The holder never stores these callbacks; they are passed into bind on each bind, so every row
 * calls the same three functions.
 */
class PaymentMethodsAdapter(
    val clickListener: (paymentMethod: Payment) -> Unit,
    val longClickListener: (paymentMethod: Payment, itemView: View) -> Unit,
    val menuClickListener: (paymentMethod: Payment, itemView: View) -> Unit
    ) : ListAdapter<Payment, PaymentMethodsAdapter.PaymentMethodViewHolder>(PaymentMethodDiffCallback()) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
            return PaymentMethodViewHolder(
                PaymentMethodBinding.inflate(LayoutInflater.from(parent.context),
                parent, false)
            )
        }

        override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
            val payment = getItem(position)
            holder.bind(payment, clickListener, longClickListener, menuClickListener)
        }

        /**
         * Rows are matched by paymentId, so an edited payment updates its row in place, while a
         * changed id counts as a removal plus an insertion.
         */
        class PaymentMethodDiffCallback : DiffUtil.ItemCallback<Payment>() {
            override fun areItemsTheSame(oldItem: Payment, newItem: Payment): Boolean {
                return oldItem.paymentId == newItem.paymentId
            }

            override fun areContentsTheSame(oldItem: Payment, newItem: Payment): Boolean {
                // Relies on Payment's own equals, so any field it compares triggers a rebind of
                // the row.
                return oldItem == newItem
            }
        }

        class PaymentMethodViewHolder(private val binding: PaymentMethodBinding)
            : RecyclerView.ViewHolder(binding.root) {
                fun bind(
                    paymentMethod: Payment,
                    clickListener: (paymentMethod: Payment) -> Unit,
                    longClickListener: (paymentMethod: Payment, itemView: View) -> Unit,
                    menuClickListener: (paymentMethod: Payment, itemView: View) -> Unit) {
                    // Cash is recognised by name against the current locale's string, so any
                    // payment with exactly that name is shown as cash.
                    if (paymentMethod.paymentName == itemView.context.getString(R.string.cash)) {
                        binding.paymentMethodIcon.setImageResource(R.drawable.ic_cash_accent_24)
                        // The suffix is appended right after the cash text with no separator,
                        // inside a color span wrapping an italic span.
                        binding.paymentMethodName.text = SpannableStringBuilder()
                            .append(itemView.context.getString(R.string.cash))
                            .color(ContextCompat.getColor(itemView.context, R.color.colorProtected)) {
                                italic {
                                    append(itemView.context.getString(R.string.cash_protected))
                                }
                            }
                        // Cash has no conversion fee and no menu actions, so both views are
                        // hidden, and a recycled holder drops the row listeners of its last item.
                        binding.conversionFeeRate.visibility = View.GONE
                        binding.paymentMenu.visibility = View.GONE
                        binding.root.setOnClickListener(null)
                        binding.root.setOnLongClickListener(null)
                    } else {
                        // Listeners are reassigned on every non-cash bind, which replaces those
                        // left by the holder's previous item.
                        binding.root.setOnClickListener {
                            clickListener(paymentMethod)
                        }
                        binding.root.setOnLongClickListener {
                            // The menu view, not the row, is passed as the anchor, so long-press
                            // and menu tap both receive the same view.
                            longClickListener(paymentMethod, binding.paymentMenu)
                            // Returning true consumes the long press, so the plain click listener
                            // does not also fire.
                            true
                        }
                        binding.paymentMenu.setOnClickListener {
                            menuClickListener(paymentMethod, binding.paymentMenu)
                        }

                        // Made visible here because a recycled cash holder left it gone.
                        binding.paymentMenu.visibility = View.VISIBLE
                        binding.paymentMethodIcon.setImageResource(R.drawable.ic_credit_card_accent_24)

                        if (paymentMethod.paymentHidden) {
                            // No separator is added by the builder; the single space is part of
                            // the appended text, giving the name, a space and the hidden label in
                            // one styled run.
                            binding.paymentMethodName.text = SpannableStringBuilder()
                                .color(ContextCompat.getColor(itemView.context, R.color.colorProtected)) {
                                    italic {
                                        append(paymentMethod.paymentName + " " + itemView.context.getString(R.string.payment_method_hidden))
                                    }
                                }
                        } else {
                            // Assigning the plain String drops any span from a previous hidden or
                            // cash bind.
                            binding.paymentMethodName.text = paymentMethod.paymentName
                        }

                        if (paymentMethod.conversionFeeRate != null) {
                            binding.conversionFeeRate.text = itemView.context.getString(R.string.payment_conversion_fees,
                                paymentMethod.conversionFeeRate.formatPercent())
                            binding.conversionFeeRate.visibility = View.VISIBLE
                        } else {
                            // Clearing the text keeps a recycled holder from holding an earlier
                            // item's rate while gone.
                            binding.conversionFeeRate.text = null
                            binding.conversionFeeRate.visibility = View.GONE
                        }
                    }
                }
        }
    }
