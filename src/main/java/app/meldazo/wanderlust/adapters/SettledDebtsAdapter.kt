/*
 * Shows settled debts as rows with a profile photo, name, settlement date and amount.
 * onBindViewHolder passes each item and both adapter listeners to DebtViewHolder.bind. bind wires
 * a click and a long click, then loads the photo or a placeholder through Glide with a circular
 * crop and no caching. It formats the date in long style, and the sign of settlementAmount picks
 * the label text and colour. SettledDebtDiffCallback matches rows by debtSettlementId and compares
 * contents with equals.
 */
package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.SettledDebt
import app.meldazo.wanderlust.databinding.SettledDebtBinding
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.time.format.FormatStyle

class SettledDebtsAdapter(val clickListener: (settledDebt: SettledDebt) -> Unit, val longClickListener: (settledDebt: SettledDebt, view: View) -> Unit
) : ListAdapter<SettledDebt, SettledDebtsAdapter.DebtViewHolder>(
        SettledDebtDiffCallback()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebtViewHolder {
        return DebtViewHolder(SettledDebtBinding.inflate(LayoutInflater.from(parent.context), parent,
                false))
    }

    override fun onBindViewHolder(holder: DebtViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener, longClickListener)
    }

    class DebtViewHolder(private val binding: SettledDebtBinding): RecyclerView.ViewHolder(binding.root) {
        fun bind(
                settledDebt: SettledDebt,
                clickListener: (settledDebt: SettledDebt) -> Unit,
                longClickListener: (settledDebt: SettledDebt, view: View) -> Unit) {
            binding.root.setOnClickListener {
                clickListener(settledDebt)
            }
            // The long-click listener also receives the row view, for example to anchor a popup.
            // Returning true consumes the long press, so the plain click listener does not fire
            // after it.
            binding.root.setOnLongClickListener {
                longClickListener(settledDebt, binding.root)
                true
            }

            // Both branches skip the memory and disk caches, so the image is fetched again on
            // every bind and an updated photo is not served stale. The placeholder branch also
            // replaces whatever image a recycled row was showing.
            if (settledDebt.photo != null) {
                Glide
                        .with(binding.root.context)
                        .load(settledDebt.photo)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            } else {
                Glide
                        .with(binding.root.context)
                        .load(R.drawable.ic_blank_profile_picture)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            }

            binding.name.text = settledDebt.name

            // FormatStyle.LONG gives the long date form for the locale of the row's context.
            binding.settlementDate.text = settledDebt.settlementDate.formatDate(
                    binding.root.context,
                    FormatStyle.LONG)

            // A negative amount means the user paid. It is negated for display, so -12.5 appears
            // as 12.5 in settlementCurrency with the "you paid" label in the primary text colour.
            // Zero and positive amounts fall to the else branch with "paid you" in green. Each
            // branch sets both the text and the colour, so a recycled row never keeps the other
            // case's colour.
            when {
                settledDebt.settlementAmount < 0 -> {
                    binding.debtPayment.text = (-settledDebt.settlementAmount).formatCurrency(settledDebt.settlementCurrency)
                    binding.debtPaymentLabel.text =  binding.root.resources.getString(R.string.you_paid)
                    val textColor = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)
                    binding.debtPaymentLabel.setTextColor(textColor)
                    binding.debtPayment.setTextColor(textColor)
                }
                else -> {
                    binding.debtPayment.text = settledDebt.settlementAmount.formatCurrency(settledDebt.settlementCurrency)
                    binding.debtPaymentLabel.text =  binding.root.resources.getString(R.string.paid_you)
                    val textColor = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
                    binding.debtPaymentLabel.setTextColor(textColor)
                    binding.debtPayment.setTextColor(textColor)
                }
            }
        }
    }

    class SettledDebtDiffCallback : DiffUtil.ItemCallback<SettledDebt>() {
        override fun areItemsTheSame(oldItem: SettledDebt, newItem: SettledDebt): Boolean {
            // Identity is the settlement id alone, so an edited settlement with the same id
            // animates as a change rather than a remove and insert.
            return oldItem.debtSettlementId == newItem.debtSettlementId
        }

        override fun areContentsTheSame(oldItem: SettledDebt, newItem: SettledDebt): Boolean {
            return oldItem == newItem
        }
    }


}
