/*
 * Shows each shared user's photo, name and a balance line saying who owes whom. ListAdapter diffs
 * each new list, using userId for row identity and equality for content, so a changed balance
 * redraws only that user's row. onBindViewHolder passes each SharedUserBalance and the click
 * listener to the holder. The holder's bind makes a tap report the userId, loads the photo or a
 * placeholder, and picks the label, colour and visibility from the sign of the balance.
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
import app.meldazo.wanderlust.database.SharedUserBalance
import app.meldazo.wanderlust.databinding.SharedUserBalanceBinding
import app.meldazo.wanderlust.utils.formatCurrency
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import kotlin.math.abs

class SharedUserBalancesAdapter(val clickListener: (sharedUserId: String) -> Unit) :
    ListAdapter<SharedUserBalance, SharedUserBalancesAdapter.SharedUserViewHolder>(
        SharedUserBalanceDiffCallback()
    ) {

    class SharedUserBalanceDiffCallback : DiffUtil.ItemCallback<SharedUserBalance>() {
        override fun areItemsTheSame(
            oldItem: SharedUserBalance,
            newItem: SharedUserBalance
        ): Boolean {
            return oldItem.userId == newItem.userId
        }

        override fun areContentsTheSame(
            oldItem: SharedUserBalance,
            newItem: SharedUserBalance
        ): Boolean {
            return oldItem == newItem
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SharedUserViewHolder {
        return SharedUserViewHolder(
            SharedUserBalanceBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SharedUserViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, clickListener)
    }

    class SharedUserViewHolder(private val binding: SharedUserBalanceBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(sharedUserBalance: SharedUserBalance, clickListener: (sharedUserId: String) -> Unit) {

            // Only the userId reaches the listener, not the whole balance item.
            binding.root.setOnClickListener { clickListener(sharedUserBalance.userId) }

            // The let block returns Glide's target, which is not null, so the placeholder loads
            // only when photo is null. Memory and disk caches are both skipped, so the image is
            // loaded afresh on every bind.
            sharedUserBalance.photo?.let {
                Glide.with(binding.root.context)
                    .load(sharedUserBalance.photo)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
            } ?: Glide.with(binding.root.context)
                .load(R.drawable.ic_blank_profile_picture)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .apply(RequestOptions().circleCrop())
                .into(binding.profilePhoto)
            binding.name.text = sharedUserBalance.name

            // The sign of balance picks the branch, and the amount shown is its absolute value.
            // For example, -12.5 shows 12.5 in the given currency with the you_owe label in red,
            // while 12.5 shows the same amount with owes_you in green.
            val balance = sharedUserBalance.balance
            val currency = sharedUserBalance.currency
            when {
                balance < 0.0 -> {
                    // You are in debt to shared user
                    binding.balance.text = abs(balance).formatCurrency(
                        currency
                    )
                    binding.balanceLabel.text =
                        binding.root.resources.getString(R.string.you_owe)
                    val color = ContextCompat.getColor(binding.root.context, R.color.colorRed)
                    binding.balanceLabel.setTextColor(color)
                    binding.balance.setTextColor(color)
                    // Visibility is restored here because a recycled row may arrive with the
                    // amount hidden from a settled-up user.
                    binding.balance.visibility = View.VISIBLE
                }
                balance > 0.0 -> {
                    // You are in credit with shared user
                    binding.balance.text = abs(balance).formatCurrency(
                        currency
                    )
                    binding.balanceLabel.text =
                        binding.root.resources.getString(R.string.owes_you)
                    val color = ContextCompat.getColor(binding.root.context, R.color.colorGreen)
                    binding.balanceLabel.setTextColor(color)
                    binding.balance.setTextColor(color)
                    binding.balance.visibility = View.VISIBLE
                }
                else -> {
                    // Zero, including -0.0, and NaN land here because neither comparison holds.
                    // The label gets the settled-up text and colour, while the hidden amount view
                    // keeps its old text and colour.
                    binding.balanceLabel.text =
                        binding.root.resources.getString(R.string.balance_settled_up)
                    binding.balanceLabel.setTextColor(
                        ContextCompat.getColor(binding.root.context, R.color.colorSettledUpText)
                    )
                    binding.balance.visibility = View.GONE
                }
            }
        }

    }
}
