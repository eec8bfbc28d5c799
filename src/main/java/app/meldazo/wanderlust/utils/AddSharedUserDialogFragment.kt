/*
 * Shows a Material alert dialog built around the shared-user name layout and, when the save button
 * is pressed, posts the trimmed text of its name field as the fragment result
 * "addSharedUserDialog" under the key "userName". Cancel only closes the dialog and posts nothing.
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
import app.meldazo.wanderlust.databinding.FragmentAddSharedUserDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class AddSharedUserDialogFragment : DialogFragment() {

    /**
     * Assigned only in onCreateDialog, so reading it before the dialog is created throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var binding: FragmentAddSharedUserDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A fragment that is not attached has no context, which falls through to error() and
        // throws IllegalStateException.
        return context?.let {
            val builder = MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
            binding =
                DataBindingUtil.inflate(
                    LayoutInflater.from(context),
                    R.layout.fragment_add_shared_user_dialog,
                    null,
                    false
                )
            builder.setView(binding.root)

            builder.setPositiveButton(R.string.save_traveller) { dialog, id ->
                val userName = binding.sharedUserName.text.toString().trim()
                // The text is trimmed first, so "  x  " posts "x"; blank input still posts an
                // empty string.
                setFragmentResult("addSharedUserDialog", bundleOf("userName" to userName))
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, id ->
                dialog.dismiss()
            }
            builder.create()
        } ?: error("Activity cannot be null")
    }
}
