/*
 * Asks for a trip companion's name in the shared-user layout and posts it as the fragment result
 * "addTripCompanionDialog", carrying "userName" and a boolean "invite". A flag given to
 * newInstance decides which buttons appear. With the flag set, the positive button posts invite
 * true and the negative button posts invite false. Without it, only the add-locally button is
 * offered, and it posts invite false. In both layouts the neutral button cancels without posting,
 * so listeners should read both keys from every result they receive.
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

class AddTripCompanionDialogFragment : DialogFragment() {

    internal lateinit var binding: FragmentAddSharedUserDialogBinding
    companion object {
        /**
         * Keeps the flag in the arguments bundle rather than in a field, so it is read back when
         * the framework recreates the fragment.
         */
        fun newInstance(hasPremium : Boolean): AddTripCompanionDialogFragment {
            val args = Bundle()
            val fragment = AddTripCompanionDialogFragment()
            args.putBoolean("hasPremium", hasPremium)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // requireArguments throws IllegalStateException if the fragment was built without
        // newInstance; a bundle lacking the key yields false, which is the no-invite layout.
        val hasPremium = requireArguments().getBoolean("hasPremium", false)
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

            // Invite path: add-and-invite posts invite true, add-locally posts invite false, and
            // cancel moves to the neutral slot.
            if (hasPremium) {
                builder.setPositiveButton(R.string.add_and_invite) { dialog, id ->
                    val userName = binding.sharedUserName.text.toString().trim()
                    setFragmentResult(
                        "addTripCompanionDialog", bundleOf("userName" to userName,"invite" to true)
                    )
                    dialog.dismiss()
                }.setNegativeButton(R.string.add_locally) { dialog, id ->
                    val userName = binding.sharedUserName.text.toString().trim()
                    setFragmentResult(
                        "addTripCompanionDialog", bundleOf("userName" to userName,"invite" to false)
                    )
                    dialog.dismiss()
                }
                    .setNeutralButton(R.string.cancel) { dialog, id ->
                        dialog.dismiss()
                    }
            } else {
                // Without the flag, add-locally takes the positive slot and no button can post
                // invite true.
                builder.setPositiveButton(R.string.add_locally) { dialog, id ->
                    val userName = binding.sharedUserName.text.toString().trim()
                    setFragmentResult(
                        "addTripCompanionDialog", bundleOf("userName" to userName,"invite" to false)
                    )
                    dialog.dismiss()
                }
                    .setNeutralButton(R.string.cancel) { dialog, id ->
                        dialog.dismiss()
                    }
            }
            builder.create()
        } ?: error("Activity cannot be null")
    }
}
