/*
 * Reuses the shared-user name layout as an edit dialog. It fills the field with the name passed to
 * newInstance, and on update posts the trimmed field text as the fragment result
 * "changeUserNameDialog" under "userName". Cancel closes the dialog without a result.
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

class ChangeSharedUserNameDialogFragment: DialogFragment() {
internal lateinit var binding: FragmentAddSharedUserDialogBinding

    companion object {
        fun newInstance(name: String?): ChangeSharedUserNameDialogFragment{
            return ChangeSharedUserNameDialogFragment().apply {
                arguments = Bundle().apply {
                    // A null name is stored as null, so onCreateDialog reads null back and skips
                    // prefilling.
                    putString(KEY_USER_NAME, name)
                }
            }
        }
        /**
         * One constant is used for both writing and reading the argument, which keeps newInstance
         * and onCreateDialog in agreement.
         */
        private const val KEY_USER_NAME = "name"
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val name = requireArguments().getString(KEY_USER_NAME)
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

            // When no name was given, the field keeps whatever text the layout supplies.
            if (name != null) {
                binding.sharedUserName.setText(name)
            }
            builder.setPositiveButton(R.string.update_name) { dialog, id ->

                setFragmentResult("changeUserNameDialog", bundleOf("userName" to binding.sharedUserName.text.toString().trim()))
                dialog.dismiss()
            }.setNegativeButton(R.string.cancel) { dialog, id ->
                dialog.dismiss()
            }
            builder.create()
        } ?: error("Activity cannot be null")
    }
}
