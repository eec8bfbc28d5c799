/*
 * Shows one message from a string resource, with a single OK button that only closes the dialog.
 */
package app.meldazo.wanderlust.utils

import android.os.Bundle

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import app.meldazo.wanderlust.R

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class OKAlertDialogFragment : DialogFragment() {

    companion object {

        fun newInstance(@StringRes stringRes: Int): OKAlertDialogFragment {
            val fragment = OKAlertDialogFragment()
            val bundle = Bundle()
            bundle.putInt("stringRes", stringRes)
            // Storing the resource id in the arguments lets the fragment rebuild the same message
            // when it is recreated.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // This throws if the fragment was created without arguments; a bundle that lacks the key
        // yields 0.
        val stringRes: Int = requireArguments().getInt("stringRes")
        return activity?.let {
            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            builder.setMessage(stringRes)
                .setPositiveButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
