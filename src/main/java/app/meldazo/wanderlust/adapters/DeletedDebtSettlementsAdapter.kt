package app.meldazo.wanderlust.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.DeletedDebtSettlement
import app.meldazo.wanderlust.databinding.SettledDebtBinding
import app.meldazo.wanderlust.firebase.FirestoreDebtSettlement
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.utils.formatDate
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import java.time.OffsetDateTime
import java.time.format.FormatStyle

/**
 * Clicks pass the underlying FirestoreDebtSettlement, not the DeletedDebtSettlement wrapper. List
 * diffs are computed by SettledDebtDiffCallback.
 */
class DeletedDebtSettlementsAdapter(
        val clickListener: (FirestoreDebtSettlement) -> Unit
        ) : ListAdapter<DeletedDebtSettlement, DeletedDebtSettlementsAdapter.DebtViewHolder>(SettledDebtDiffCallback()) {

    /**
     * This is called when RecyclerView needs a new [ViewHolder] of the given type to represent an item.
     *
     * RecyclerView calls this method whenever it needs to create a new ViewHolder.
     * The ViewHolder will not be filled with data. When RecyclerView calls onBindViewHolder() and passes in the ViewHolder,
     * you then define the contents of that view.
     * @param parent The ViewGroup into which the new View will be added after it is bound to an adapter position. In this case, it will be the RecyclerView.
     * @param viewType The view type of the new View.
     * @return A new DebtViewHolder that holds an inflated settled debt layout
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebtViewHolder {
        // RecyclerView attaches the view itself, so it must not be added to the parent here.
        val binding = SettledDebtBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return DebtViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DebtViewHolder, position: Int) {
        holder.bind(getItem(position), clickListener)
    }

    /**
     * Describes an item view and metadata about its place within the RecyclerView.
     * Responsible for populating each list item with data from a DeletedDebtSettlement object
     */
    class DebtViewHolder(private val binding: SettledDebtBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Uses the data of a DeletedDebtSettlement object to bind views.
         */
        fun bind(debtSettlement: DeletedDebtSettlement, clickListener: (FirestoreDebtSettlement) -> Unit) {
            // Set on every bind because holders are recycled. The lambda must capture this item,
            // not an earlier one.
            binding.root.setOnClickListener { clickListener(debtSettlement.firestoreDebtSettlement) }

            // load profile picture
            if (debtSettlement.sharedUser?.photo != null) {
                // Memory and disk caching are both off, so the photo is loaded from its source on
                // every bind.
                Glide.with(binding.root.context)
                        .load(debtSettlement.sharedUser.photo)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            } else {
                // The placeholder also goes through Glide, so into() clears any earlier request on
                // this recycled view. A late photo for another row cannot overwrite it.
                Glide.with(binding.root.context)
                        .load(R.drawable.ic_blank_profile_picture)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            }

            // name
            binding.name.text = debtSettlement.sharedUser?.name


            // date
            binding.settlementDate.text = try {
                // Expects an ISO-8601 date-time with an offset, as settlements are stored. Any other
                // form throws and shows the error text instead.
                val settlementDate = OffsetDateTime.parse(debtSettlement.firestoreDebtSettlement.settlementDate)
                settlementDate.formatDate(binding.root.context, FormatStyle.LONG)
            } catch (e: Exception) {
                binding.root.resources.getString(R.string.error)
            }

            // payment
            if (debtSettlement.firestoreDebtSettlement.settlementAmount != null
                    && debtSettlement.firestoreDebtSettlement.settlementCurrency != null) {

                // The shared user is the other side of the settlement, so "you paid" when they
                // were paid.
                if (debtSettlement.firestoreDebtSettlement.settlementPaidTo == debtSettlement.sharedUser?.userId) {
                    // Display in default colour
                    binding.debtPayment.text = debtSettlement.firestoreDebtSettlement.settlementAmount!!.formatCurrency(debtSettlement.firestoreDebtSettlement.settlementCurrency!!)

                    // Label text, visibility and both colours are set in every branch, so a
                    // recycled row keeps nothing from its previous item.
                    binding.debtPaymentLabel.text = binding.root.resources.getString(R.string.you_paid)
                    binding.debtPaymentLabel.visibility = View.VISIBLE

                    val color = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)
                    binding.debtPaymentLabel.setTextColor(color)
                    binding.debtPayment.setTextColor(color)

                } else {
                    // Display in green
                    binding.debtPayment.text = debtSettlement.firestoreDebtSettlement.settlementAmount!!.formatCurrency(debtSettlement.firestoreDebtSettlement.settlementCurrency!!)
                    binding.debtPaymentLabel.text = binding.root.resources.getString(R.string.paid_you)
                    binding.debtPaymentLabel.visibility = View.VISIBLE
                    val colorGreen = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
                    binding.debtPaymentLabel.setTextColor(colorGreen)
                    binding.debtPayment.setTextColor(colorGreen)

                }
            } else {
                // Amount or currency were null
                // Display error text and hide the payment label
                binding.debtPayment.text = binding.root.resources.getString(R.string.error)
                // The label is hidden so no direction is claimed for an unknown amount.
                binding.debtPaymentLabel.visibility = View.GONE
                val color = ContextCompat.getColor(binding.root.context, R.color.colorTextPrimary)
                binding.debtPaymentLabel.setTextColor(color)
                binding.debtPayment.setTextColor(color)
            }
        }
    }

    class SettledDebtDiffCallback : DiffUtil.ItemCallback<DeletedDebtSettlement>() {
        override fun areItemsTheSame(
                oldItem: DeletedDebtSettlement,
                newItem: DeletedDebtSettlement
        ): Boolean {
            // Identity is the settlement id, so a changed settlement is rebound in place rather
            // than removed and reinserted.
            return oldItem.firestoreDebtSettlement.debtSettlementId == newItem.firestoreDebtSettlement.debtSettlementId
        }

        override fun areContentsTheSame(
                oldItem: DeletedDebtSettlement,
                newItem: DeletedDebtSettlement
        ): Boolean {
            // Uses DeletedDebtSettlement's equals; any difference triggers a rebind.
            return oldItem == newItem
        }
    }
}
