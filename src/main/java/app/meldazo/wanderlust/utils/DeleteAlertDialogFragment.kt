/*
 * Shows a confirm-delete dialog whose message comes from a string resource and, on confirmation,
 * hands the target's id back to the caller. newInstance packs the message resource and object id
 * into the arguments that onCreateDialog reads. Confirming sends the id as a fragment result under
 * the "deleteAlertDialog" key, and cancelling sends no result.
 */
package app.meldazo.wanderlust.utils

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.meldazo.wanderlust.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Displays the alert dialog to delete things.
 */
class DeleteAlertDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {

        // Null when the caller passed null, and that null is then sent back unchanged in the
        // result.
        val objectId = requireArguments().getString("objectId")
        // Bundle.getInt returns 0 when the key is absent, but newInstance always sets it.
        val stringRes = requireArguments().getInt("stringRes")

        // Throws if the fragment is not attached to an activity, since the builder needs it as
        // context.
        val activity = activity ?: throw IllegalStateException("Activity cannot be null")
        val builder = MaterialAlertDialogBuilder(activity, R.style.AppTheme_AlertDialog)

        builder.setMessage(stringRes)
                .setPositiveButton(R.string.delete) { dialog, _ ->
                    setFragmentResult("deleteAlertDialog", bundleOf("objectId" to objectId))
                    // The result is set before dismissing, so the listener receives the id whether
                    // or not the dialog closes first.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }

        return builder.create()

    }

    companion object {
        /**
         * Keeping both values in arguments lets the dialog rebuild after the fragment is
         * recreated.
         */
        fun newInstance(stringRes: Int, objectId: String?): DeleteAlertDialogFragment {
            val fragment = DeleteAlertDialogFragment()
            val bundle = Bundle()
            bundle.putInt("stringRes", stringRes)
            bundle.putString("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
