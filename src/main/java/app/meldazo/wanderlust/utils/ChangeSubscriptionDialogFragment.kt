/*
 * Shows a dialog listing the subscription plans a user can switch to, leaving out the plan they
 * already hold, and reports the chosen plan back to the caller. The caller creates it through
 * newInstance, which stores the current plan id in the arguments that onCreateDialog later reads.
 * Prices come from an observed billing LiveData and are written into the inflated binding whenever
 * new product details arrive. A tap on a plan sends its product id as a fragment result under the
 * "ChangeSubscriptionDialog" key and closes the dialog.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.FragmentChangeSubscriptionDialogBinding
import app.meldazo.wanderlust.viewmodels.BillingViewModel
import com.android.billingclient.api.ProductDetails
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Displays the change subscription alert dialog.
 */
class ChangeSubscriptionDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateDialog before the observer and click listeners use it.
     */
    internal lateinit var binding: FragmentChangeSubscriptionDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // May be null when newInstance was given null, which falls to the branch that shows every
        // plan.
        val currentSku = requireArguments().getString("currentSub")

        // Throws if the fragment is not attached, since the builder and inflater need a context.
        val context = context ?: throw IllegalStateException("Activity cannot be null")
        val builder = MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialog)

        // Inflated with no parent and not attached, because the dialog builder takes ownership of
        // the view through setView.
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_change_subscription_dialog,
                null,
                false
        )
        builder.setView(binding.root)

        // Scoped to this dialog fragment's own ViewModelStore, so the view model lives as long as
        // the fragment.
        val viewModel = ViewModelProvider(this).get(BillingViewModel::class.java)
        // Runs on each new value while the fragment is at least started, so late-arriving product
        // details still fill in the prices.
        viewModel.skusWithSkuDetails.observe(this, Observer { skusWithSkuDetails ->
            skusWithSkuDetails?.run {
                // Each entry pairs a plan's product id with its ProductDetails; ids matching no
                // plan are ignored by the when below.
                for ((skuType, skuDetails) in skusWithSkuDetails) {
                    // Takes the last pricing phase of the first offer; if the offer or its phase
                    // list is null, nothing is written for that plan.
                    val details = skuDetails.subscriptionOfferDetails?.firstOrNull()?.pricingPhases?.pricingPhaseList?.last()

                    details?.run {
                        when (skuType) {
                            PREMIUM_1_YEAR_SKU -> {
                                binding.get1YearSubTotalPrice.text = getString(R.string.premium_subscription_total_annual, formattedPrice)
                                // The monthly figure is the total in micros divided by a million,
                                // then by the plan's months: 59,990,000 micros gives 59.99, and
                                // 59.99 / 12 is about 5.00.
                                binding.get1YearSubMonthlyPrice.text = getString(
                                    R.string.premium_subscription_monthly_price,
                                    ((priceAmountMicros / 1000000.0) / 12).formatCurrency(priceCurrencyCode)
                                )
                            }
                            PREMIUM_6_MONTHS_SKU -> {
                                binding.get6MonthsSubTotalPrice.text = formattedPrice
                                binding.get6MonthsSubMonthlyPrice.text = getString(
                                    R.string.premium_subscription_monthly_price,
                                    ((priceAmountMicros / 1000000.0) / 6).formatCurrency(priceCurrencyCode)
                                )
                            }
                            PREMIUM_3_MONTHS_SKU -> {
                                binding.get3MonthsSubTotalPrice.text = formattedPrice
                                binding.get3MonthsSubMonthlyPrice.text = getString(
                                    R.string.premium_subscription_monthly_price,
                                    ((priceAmountMicros / 1000000.0) / 3).formatCurrency(priceCurrencyCode)
                                )
                            }
                            // Only the total is shown here because a one-month total already is
                            // the monthly price.
                            PREMIUM_1_MONTH_SKU -> {
                                binding.get1MonthSubTotalPrice.text = formattedPrice
                            }
                        }
                    }
                }
            }
        })

        // hide the option matching the current subscription
        when (currentSku) {
            // Every branch sets all four options, so a reused binding never keeps an option hidden
            // by an earlier state.
            PREMIUM_1_MONTH_SKU -> {
                binding.get1YearSub.visibility = VISIBLE
                binding.get6MonthsSub.visibility = VISIBLE
                binding.get3MonthsSub.visibility = VISIBLE
                binding.get1MonthSub.visibility = GONE
            }
            PREMIUM_3_MONTHS_SKU -> {
                binding.get1YearSub.visibility = VISIBLE
                binding.get6MonthsSub.visibility = VISIBLE
                binding.get3MonthsSub.visibility = GONE
                binding.get1MonthSub.visibility = VISIBLE
            }
            PREMIUM_6_MONTHS_SKU -> {
                binding.get1YearSub.visibility = VISIBLE
                binding.get6MonthsSub.visibility = GONE
                binding.get3MonthsSub.visibility = VISIBLE
                binding.get1MonthSub.visibility = VISIBLE
            }
            PREMIUM_1_YEAR_SKU -> {
                binding.get1YearSub.visibility = GONE
                binding.get6MonthsSub.visibility = VISIBLE
                binding.get3MonthsSub.visibility = VISIBLE
                binding.get1MonthSub.visibility = VISIBLE
            }
            else -> {
                binding.get1YearSub.visibility = VISIBLE
                binding.get6MonthsSub.visibility = VISIBLE
                binding.get3MonthsSub.visibility = VISIBLE
                binding.get1MonthSub.visibility = VISIBLE
            }
        }

        binding.get1YearSub.setOnClickListener {
            // Whoever registered a listener for "ChangeSubscriptionDialog" receives the new plan's
            // product id under "newSubLength".
            setFragmentResult("ChangeSubscriptionDialog", bundleOf("newSubLength" to PREMIUM_1_YEAR_SKU))
            dialog?.dismiss()
        }
        binding.get6MonthsSub.setOnClickListener {
            setFragmentResult("ChangeSubscriptionDialog", bundleOf("newSubLength" to PREMIUM_6_MONTHS_SKU))
            dialog?.dismiss()
        }
        binding.get3MonthsSub.setOnClickListener {
            setFragmentResult("ChangeSubscriptionDialog", bundleOf("newSubLength" to PREMIUM_3_MONTHS_SKU))
            dialog?.dismiss()
        }
        binding.get1MonthSub.setOnClickListener {
            setFragmentResult("ChangeSubscriptionDialog", bundleOf("newSubLength" to PREMIUM_1_MONTH_SKU))
            dialog?.dismiss()
        }

        // Cancel only dismisses, so no fragment result is sent and the caller hears nothing.
        builder.setNegativeButton(R.string.cancel) { dialog, _ ->
            dialog.dismiss()
        }

        return builder.create()
    }

    companion object {
        /**
         * Arguments survive the fragment being recreated, unlike constructor parameters, so
         * onCreateDialog can read the plan back.
         */
        fun newInstance(currentSub: String?): ChangeSubscriptionDialogFragment {
            val fragment = ChangeSubscriptionDialogFragment()
            val bundle = Bundle()
            bundle.putString("currentSub", currentSub)
            fragment.arguments = bundle
            return fragment
        }
    }
}
