/*
 * Shows deleted payment methods as RecyclerView rows, one per FirestorePayment, and passes the
 * tapped payment to the callback given to the adapter. onCreateViewHolder inflates a
 * DeletedPaymentMethodBinding row, and onBindViewHolder hands the item and the callback to
 * PaymentMethodViewHolder.bind. PaymentMethodDiffCallback matches rows by payment id, so list
 * updates redraw only the rows that changed.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.DeletedPaymentMethodBinding
import app.meldazo.wanderlust.firebase.FirestorePayment
import app.meldazo.wanderlust.utils.formatPercent

class DeletedPaymentMethodsAdapter(val clickListener: (paymentMethod: app.meldazo.wanderlust.firebase.FirestorePayment) -> Unit) : ListAdapter<app.meldazo.wanderlust.firebase.FirestorePayment, DeletedPaymentMethodsAdapter.PaymentMethodViewHolder>(PaymentMethodDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentMethodViewHolder {
        return PaymentMethodViewHolder(DeletedPaymentMethodBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: PaymentMethodViewHolder, position: Int) {
        val paymentMethod = getItem(position)
        holder.bind(paymentMethod, clickListener)
    }

    class PaymentMethodViewHolder(private val binding: DeletedPaymentMethodBinding): RecyclerView.ViewHolder(binding.root) {

        fun bind(paymentMethod: FirestorePayment, clickListener: (paymentMethod: app.meldazo.wanderlust.firebase.FirestorePayment) -> Unit) {
            // The listener is set again on every bind so that it captures this row's payment, not
            // the one the recycled holder showed before.
            binding.root.setOnClickListener {
                clickListener(paymentMethod)
            }
            // Set the icon
            binding.paymentMethodIcon.setImageResource(R.drawable.ic_credit_card_accent_24)
            // Set the name
            binding.paymentMethodName.text = paymentMethod.paymentName
            // Show the additional fees if relevant
            if (paymentMethod.conversionFeeRate == null) {
                // A null conversionFeeRate clears and hides the fee line, so a recycled row never
                // shows the previous payment's fee. Otherwise the rate goes through formatPercent
                // into the payment_conversion_fees string.
                binding.conversionFeeRate.text = null
                binding.conversionFeeRate.visibility = View.GONE
            } else {
                binding.conversionFeeRate.text = binding.root.context.getString(R.string.payment_conversion_fees, paymentMethod.conversionFeeRate.formatPercent())
                binding.conversionFeeRate.visibility = View.VISIBLE
            }
        }

    }

    class PaymentMethodDiffCallback : DiffUtil.ItemCallback<app.meldazo.wanderlust.firebase.FirestorePayment>() {
        override fun areItemsTheSame(
            oldItem: app.meldazo.wanderlust.firebase.FirestorePayment, newItem: app.meldazo.wanderlust.firebase.FirestorePayment
        ): Boolean {
            // Rows count as the same payment when their ids match. areContentsTheSame then uses
            // FirestorePayment equality to decide whether the row is bound again.
            return oldItem.paymentId == newItem.paymentId
        }

        override fun areContentsTheSame(
            oldItem: app.meldazo.wanderlust.firebase.FirestorePayment, newItem: app.meldazo.wanderlust.firebase.FirestorePayment
        ): Boolean {
            return oldItem == newItem
        }

    }

}
