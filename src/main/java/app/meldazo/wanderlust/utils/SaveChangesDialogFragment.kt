/*
 * A two-button dialog that asks whether to save or discard unsaved changes and reports the answer
 * as a fragment result.
 */
package app.meldazo.wanderlust.utils

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import app.meldazo.wanderlust.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SaveChangesDialogFragment : DialogFragment() {

    /**
     * Each button sends the key "saveChangesDialog" with the Boolean "save", true for Save and
     * false for Discard, before dismissing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): AlertDialog {
        // Throws if the fragment is not attached to an activity.
        return activity?.let {

            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            builder.setMessage(R.string.unsaved_changes_message)
                .setPositiveButton(R.string.save) { dialog, id ->
                    // Send the result to the fragment result listener
                    setFragmentResult("saveChangesDialog", bundleOf("save" to true))

                    dialog.dismiss()
                }.setNegativeButton(R.string.discard) { dialog, id ->
                    // Send the result to the fragment result listener
                    setFragmentResult("saveChangesDialog", bundleOf("save" to false))

                    // Closing the dialog any other way, such as with back, sends no result at all,
                    // so the listener must not expect one.
                    dialog.dismiss()
                }

            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
