/*
 * A dialog that lets the user pick one shared user as the merge partner for a given user.
 * newInstance puts the user id and the candidate users into the arguments bundle. onCreateDialog
 * reads them back and shows them in a vertical list with divider lines through
 * SharedUsersToMergeAdapter. A tap sends both ids as a fragment result under
 * "selectUserToMergeDialog" and then closes the dialog.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.SharedUsersToMergeAdapter
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.databinding.FragmentSelectSharedUserDialogBinding
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class SelectUserToMergeDialogFragment : DialogFragment() {
    /**
     * Assigned in onCreateDialog; the sharedUserRecyclerView is taken from it.
     */
    lateinit var binding: FragmentSelectSharedUserDialogBinding

    companion object {
        fun newInstance(
            userId: String,
            users: ArrayList<SharedUser>,
        ): SelectUserToMergeDialogFragment {
            val selectUserToMergeDialogFragment = SelectUserToMergeDialogFragment()
            val args = Bundle()
            args.putString("userId", userId)
            args.putParcelableArrayList("users", users)
            selectUserToMergeDialogFragment.arguments = args
            return selectUserToMergeDialogFragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // These are null if the arguments were not set through newInstance.
        val userId = requireArguments().getString("userId")
        val usersToMergeWith =
            requireArguments().getParcelableArrayList<SharedUser>("users")

        return context?.let {
            val builder = MaterialAlertDialogBuilder(requireContext(), R.style.AppTheme_AlertDialog)

            binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.fragment_select_shared_user_dialog,
                null,
                false
            )
            builder.setView(binding.root)


            val recyclerView = binding.sharedUserRecyclerView

            // The adapter hands back the selected id itself; it is paired with the original userId
            // so the listener gets both sides.
            val adapter =
                SharedUsersToMergeAdapter { selectedUserId ->
                    setFragmentResult(
                        "selectUserToMergeDialog",
                        bundleOf(
                            "userId" to userId,
                            "selectedUserId" to selectedUserId
                        )
                    )
                    // The dialog property is set once onCreateDialog has returned, and taps only
                    // happen after that, so it is non-null here.
                    dialog!!.dismiss()
                }

            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            recyclerView.adapter = adapter
            // With no item animator, rows appear and change without animation.
            recyclerView.itemAnimator = null
            // A vertical divider is drawn between rows, to match the linear vertical layout.
            recyclerView.addItemDecoration(
                DividerItemDecoration(
                    recyclerView.context,
                    DividerItemDecoration.VERTICAL,
                )
            )

            // The list is submitted last, after the layout manager, adapter and decoration are
            // attached.
            adapter.submitList(usersToMergeWith)
            // Create the AlertDialog object and return it
            builder.create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
