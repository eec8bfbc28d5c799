/*
 * Lets the user create or edit a payment method's name, conversion fee rate and currency. The
 * fields are prefilled from a passed payment or from a default currency. Currency picking goes
 * through MainActivity: the dialog hides itself, and the activity shows its currency list. The
 * choice comes back through selectCurrency, which shows the dialog again. Saving posts every field
 * as a fragment result under "paymentMethodEditorDialog"; cancelling posts nothing.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater

import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult

import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.databinding.FragmentPaymentMethodEditorDialogBinding

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class PaymentMethodEditorDialogFragment : DialogFragment(), MainActivity.CurrencyListener {
    
    internal lateinit var binding: FragmentPaymentMethodEditorDialogBinding
    /**
     * This is the currency sent on save. It stays null for a new payment when no default was given
     * and none was picked.
     */
    private var paymentCurrency: String? = null

    companion object {
        
        fun newInstance(payment: Payment? = null, defaultCurrency: String? = null): PaymentMethodEditorDialogFragment {
            val fragment = PaymentMethodEditorDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("payment", payment)
            bundle.putString("defaultCurrency", defaultCurrency)
            fragment.arguments = bundle
            return fragment
        }
    }
    
    /**
     * Its parameters match the keys of the fragment result bundle built on save.
     */
    interface PaymentMethodEditorDialogListener {
        fun onSaveClick(
            dialog: DialogFragment,
            paymentId: String?,
            paymentName: String,
            conversionFee: Double?,
            paymentCurrency: String?,
            paymentHidden: Boolean
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val payment: Payment? = requireArguments().getParcelable("payment")
        val defaultCurrency: String? = requireArguments().getString("defaultCurrency")
        (activity as MainActivity).setCurrencyListener(this)
        return context?.let {
            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.fragment_payment_method_editor_dialog,
                null,
                false
            )
            builder.setView(binding.root)
            
            // No view in this dialog changes this flag. An edited payment keeps its stored value,
            // and a new one is saved as not hidden.
            var paymentHidden = false
            if (payment != null) {
                binding.paymentMethodName.setText(payment.paymentName)
                paymentCurrency = payment.paymentCurrency
                binding.paymentMethodCurrency.setText(payment.paymentCurrency)
                if (payment.conversionFeeRate != null) {
                    binding.paymentConversionFeeRate.setText(payment.conversionFeeRate.formatNumber())
                }
                paymentHidden = payment.paymentHidden
            } else {
                paymentCurrency = defaultCurrency
                // The prompt text appears only on screen; paymentCurrency stays null until a
                // currency is selected.
                binding.paymentMethodCurrency.setText(defaultCurrency ?: getString(R.string.select_currency))
            }
            
            // The dialog is hidden while the currency list is shown and restored in selectCurrency
            binding.paymentMethodCurrency.setOnClickListener {
                val activity = getActivity() as MainActivity
                activity.hideExchangeRates()
                activity.showCurrencies()
                // The reference is handed over before hiding. Hiding rather than dismissing keeps
                // the typed name and fee for when selectCurrency shows the dialog again.
                activity.addDialogReference(dialog!!)
                dialog!!.hide()
            }
            
            builder.setPositiveButton(R.string.save) { dialogInterface, _ ->
                val paymentId: String? = payment?.paymentId
                // The name is trimmed but not checked here, so an empty name can be saved.
                val paymentName: String = binding.paymentMethodName.text.toString().trim()
                val conversionFee: Double? = binding.paymentConversionFeeRate.text.toString().parseNumber()
                
                setFragmentResult(
                    "paymentMethodEditorDialog",
                    bundleOf("paymentId" to paymentId,
                        "paymentName" to paymentName,
                        "conversionFee" to conversionFee,
                        "paymentCurrency" to paymentCurrency,
                        "paymentHidden" to paymentHidden)
                )
                dialogInterface.dismiss()
            }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            
            builder.create()
            
        } ?: throw IllegalStateException("Activity cannot be null")
    }
    
    override fun selectCurrency(currency: Currency) {
        // This restores the dialog that the currency field's click handler hid, then drops the
        // activity's reference to it.
        dialog!!.show()
        (activity as MainActivity).removeDialogReference()
        // Both the stored value and the shown text change, so the next save sends this currency.
        paymentCurrency = currency.currency
        binding.paymentMethodCurrency.setText(currency.currency)
    }
}
