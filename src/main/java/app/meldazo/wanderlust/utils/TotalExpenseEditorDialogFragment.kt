/*
 * Shows a dialog for editing an expense total and its conversion fee, both in the home currency,
 * and returns the two numbers through the fragment result API. newInstance stores the optional
 * values in the arguments bundle. onCreateDialog reads them back, fills in both fields and labels
 * each one with the currency symbol. Save parses both fields and posts them together under
 * "totalExpenseEditorDialog", while Cancel dismisses without posting, so the listener only
 * receives saved pairs.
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
import app.meldazo.wanderlust.databinding.FragmentTotalExpenseEditorDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.util.Currency

class TotalExpenseEditorDialogFragment: DialogFragment() {

    internal lateinit var binding: FragmentTotalExpenseEditorDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // A value left null in newInstance is missing from the bundle, so getDouble returns 0.0
        // and the field starts from zero rather than null. The same holds for conversionFee.
        var expenseTotal: Double? = this.requireArguments().getDouble("expenseTotal")
        var conversionFee: Double? = this.requireArguments().getDouble("conversionFee")
        // One code labels both fields; a null code leaves them blank, an unknown code makes Currency.getInstance throw.
        val homeCurrency = this.requireArguments().getString("homeCurrency")

        // If the fragment has no context because it is not attached, the elvis branch throws
        // IllegalStateException instead of building a dialog.
        return context?.let{
            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)

            // The view is inflated without a parent because the builder attaches its root as the
            // dialog's content view.
            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_total_expense_editor_dialog,
                null,
                false
            )

            builder.setView(binding.root)

            binding.expenseTotal.setText(expenseTotal.formatNumber())
            binding.conversionFee.setText(conversionFee.formatNumber())
            binding.expenseCurrency.text = homeCurrency?.let { c -> Currency.getInstance(c).symbol }
            binding.conversionCurrency.text = homeCurrency?.let { c -> Currency.getInstance(c).symbol }

            builder.setPositiveButton(R.string.save) { d, _ ->
                expenseTotal = binding.expenseTotal.text.toString().parseNumber()
                conversionFee = binding.conversionFee.text.toString().parseNumber()
                val bundle = bundleOf(
                    "expenseTotal" to expenseTotal,
                    "conversionFee" to conversionFee
                )
                setFragmentResult("totalExpenseEditorDialog", bundle)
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
        fun newInstance(expenseTotal: Double?,
                        conversionFee: Double?,
                        homeCurrency: String?): TotalExpenseEditorDialogFragment {
            val fragment = TotalExpenseEditorDialogFragment()

            val args = Bundle()
            expenseTotal?.let { args.putDouble("expenseTotal", expenseTotal) }
            conversionFee?.let { args.putDouble("conversionFee", conversionFee) }
            homeCurrency?.let { args.putString("homeCurrency", homeCurrency) }

            fragment.arguments = args
            return fragment
        }
    }
}
