/*
 * Shows a modal dialog for editing one amount in a home currency and returns the edited number
 * through the fragment result API. newInstance puts the currency code and the amount into the
 * arguments bundle. onCreateDialog reads them back, labels the field with the currency symbol and
 * fills in the amount. Save parses the field and publishes the value under the request key
 * "settlementHomeAmountEditorDialog", while Cancel only dismisses, so no result is sent.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.FragmentSettlementHomeAmountEditorDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Currency

class SettlementHomeAmountEditorDialogFragment: DialogFragment() {

    internal lateinit var binding: FragmentSettlementHomeAmountEditorDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // getDouble returns 0.0 when the key is absent, so an amount passed to newInstance as null
        // is shown here as zero, never as null.
        var homeCurrencyAmount: Double? = this.requireArguments().getDouble("homeCurrencyAmount")
        val homeCurrency = this.requireArguments().getString("homeCurrency")

        return context?.let{

            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_settlement_home_amount_editor_dialog,
                null,
                false
            )

            builder.setView(binding.root)

            // homeCurrency must be a valid ISO 4217 code: a missing or unknown code makes
            // Currency.getInstance throw before the dialog is built.
            binding.homeCurrency.text = Currency.getInstance(homeCurrency).symbol
            binding.homeAmount.setText(
                homeCurrencyAmount.formatNumber()
            )

            builder.setPositiveButton(R.string.save) { d, _ ->
                homeCurrencyAmount = binding.homeAmount.text.toString().parseNumber()
                val bundle = bundleOf(
                    "homeCurrencyAmount" to homeCurrencyAmount
                )
                // The listener registered for this request key on the parent fragment manager
                // receives the bundle, and the dialog is dismissed right after.
                setFragmentResult(
                    "settlementHomeAmountEditorDialog",
                    bundle
                )
                d.dismiss()
            }

            builder.setNegativeButton(R.string.cancel) { d, _ ->
                d.dismiss()
            }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")

    }

    companion object {
        fun newInstance(
            homeCurrency: String?,
            homeCurrencyAmount: Double?
        ): SettlementHomeAmountEditorDialogFragment {

            val fragment = SettlementHomeAmountEditorDialogFragment()

            val args = Bundle()
            homeCurrency?.let { args.putString("homeCurrency", homeCurrency) }
            homeCurrencyAmount?.let { args.putDouble("homeCurrencyAmount", homeCurrencyAmount) }

            fragment.arguments = args
            return fragment
        }
    }
}
