/*
 * Lists shared users and routes create, delete, merge and unmerge actions from the screen to
 * SharedUsersViewModel, then reports the outcomes. In onViewCreated the fragment builds the view
 * model, wires the list adapter, observes the view model's LiveData and registers fragment-result
 * listeners for the dialogs it opens. User actions go out through dialogs shown on
 * parentFragmentManager, and their answers come back under string result keys. The view model's
 * calls are made only after those answers arrive. For example, a merge passes through the popup
 * menu, then the user-selection dialog, then its "selectUserToMergeDialog" result, then a
 * confirmation dialog, and only then reaches mergeUsers. Each one-shot flag is reset after it is
 * shown, so LiveData does not show its toast or dialog again.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.SharedUsersAdapter
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.databinding.FragmentSharedUsersBinding
import app.meldazo.wanderlust.utils.AddSharedUserDialogFragment
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SelectUserToMergeDialogFragment
import app.meldazo.wanderlust.viewmodels.SharedUsersViewModel
import app.meldazo.wanderlust.viewmodels.factories.SharedUsersViewModelFactory

import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.util.ArrayList

/**
 * Screen for the shared-user list. Its outcome observers consume flags by resetting them, because
 * LiveData redelivers the latest value to a new observer, such as after the view is recreated.
 */
class SharedUsersFragment : Fragment() {
    /**
     * Assigned in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: FragmentSharedUsersBinding
    /**
     * Assigned in onViewCreated, so the popup and dialog helpers must not run before the view
     * exists.
     */
    private lateinit var sharedUsersViewModel: SharedUsersViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentSharedUsersBinding.inflate(inflater, container, false)
        // Binds layout LiveData expressions to the view lifecycle, so they stop updating once the
        // view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Throws IllegalArgumentException if the fragment is not attached to an activity.
        val application = requireNotNull(this.activity).application
        val viewModelFactory = SharedUsersViewModelFactory(application)
        // Scoped to this fragment, so the same instance survives configuration changes; the
        // factory supplies the Application.
        sharedUsersViewModel =
            ViewModelProvider(this, viewModelFactory).get(
                SharedUsersViewModel::class.java
            )

        binding.addSharedUserFab.setOnClickListener {
            showAddSharedUserDialog()
        }

        val sharedUsersRecyclerView = binding.sharedUsersRecyclerView
        // The menu click and the long press open the same popup, so they behave identically.
        val adapter = SharedUsersAdapter(
            clickListener = {
                findNavController().navigate(
                    SharedUsersFragmentDirections.actionSharedUsersFragmentToSharedUserProfileFragment(
                        it
                    )
                )
            },
            menuClickListener = { sharedUser, view ->
                showSharedUserPopupMenu(sharedUser.userId, sharedUser.isMerged, view)
            },
            longClickListener = { sharedUser, view ->
                showSharedUserPopupMenu(sharedUser.userId, sharedUser.isMerged, view)
            }
        )
        // Items are laid out in a single vertical column, and each row is separated by a vertical
        // divider.
        sharedUsersRecyclerView.layoutManager = LinearLayoutManager(activity)
        sharedUsersRecyclerView.addItemDecoration(
            DividerItemDecoration(
                sharedUsersRecyclerView.context,
                DividerItemDecoration.VERTICAL
            )
        )
        sharedUsersRecyclerView.adapter = adapter

        // On a null or empty list, only the visibility changes and nothing is submitted, so the
        // adapter keeps its previous rows behind the empty view.
        sharedUsersViewModel.sharedUsersWithMergeStatus.observe(viewLifecycleOwner, { sharedUsersWithMergeStatus ->
            val isEmpty = (sharedUsersWithMergeStatus == null || sharedUsersWithMergeStatus.isEmpty())
            if (isEmpty) {
                binding.sharedUsersRecyclerView.visibility = View.GONE
                binding.emptyViewGroup.visibility = View.VISIBLE
            } else {
                adapter.submitList(sharedUsersWithMergeStatus)
                binding.emptyViewGroup.visibility = View.GONE
                binding.sharedUsersRecyclerView.visibility = View.VISIBLE
            }
        })

        sharedUsersViewModel.userHasTrips.observe(viewLifecycleOwner, {
            // The check treats null the same as false, so only a true value opens the alert.
            if (it != null && it) {
                OKAlertDialogFragment.newInstance(R.string.shared_user_delete_alert)
                    .show(parentFragmentManager, "Dialog")
                // This flag is reset by posting, which takes effect on a later main-thread pass,
                // while the toast flags below are set directly.
                sharedUsersViewModel.userHasTrips.postValue(false)
            }
        })

        // The value is a user id rather than a flag; null means there is nothing to show.
        sharedUsersViewModel.userHasNoTrips.observe(viewLifecycleOwner, {
            if (it != null) {
                showUserHasNoTripsDialog(it)
                // The id is cleared to null so the same prompt does not reappear for a new
                // observer.
                sharedUsersViewModel.userHasNoTrips.postValue(null)
            }
        })

        sharedUsersViewModel.mergeSuccess.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(context, R.string.merge_successful, Toast.LENGTH_SHORT).show()
                sharedUsersViewModel.mergeSuccess.value = false
            }
        })

        sharedUsersViewModel.mergeError.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(context, R.string.merge_error, Toast.LENGTH_SHORT).show()
                sharedUsersViewModel.mergeError.value = false
            }
        })

        sharedUsersViewModel.userDeleted.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(context, R.string.user_deleted, Toast.LENGTH_SHORT).show()
                sharedUsersViewModel.userDeleted.value = false
            }
        })

        sharedUsersViewModel.unmergeSuccess.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(context, R.string.unmerge_successful, Toast.LENGTH_SHORT).show()
                sharedUsersViewModel.unmergeSuccess.value = false
            }
        })

        sharedUsersViewModel.unmergeError.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(context, R.string.unmerge_error, Toast.LENGTH_SHORT).show()
                sharedUsersViewModel.unmergeError.value = false
            }
        })

        // This fires when a fragment on the same parent FragmentManager sets a result under this
        // key; the name arrives as "userName".
        setFragmentResultListener("addSharedUserDialog") { _, bundle ->
            val userName = bundle.getString("userName")
            // A missing key, an empty string or whitespace alone ends in the error toast instead
            // of a create call.
            if (!userName.isNullOrBlank()) {
                sharedUsersViewModel.createSharedUser(userName)
            } else {
                Toast.makeText(
                    context,
                    getString(R.string.user_name_blank_error),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val userId = bundle.getString("objectId")
            // Here a blank or missing "objectId" is dropped silently, with no message.
            if (!userId.isNullOrBlank()) {
                sharedUsersViewModel.deleteSharedUser(userId)
            }
        }

        setFragmentResultListener("selectUserToMergeDialog") { _, bundle ->
            val sharedUserId = bundle.getString("userId")
            val selectedSharedUserId = bundle.getString("selectedUserId")
            // Both ids are needed, and if either is absent the generic error toast is shown and no
            // merge is offered.
            if (sharedUserId == null || selectedSharedUserId == null) {
                Toast.makeText(context, R.string.error_message, Toast.LENGTH_SHORT).show()
            } else {
                showMergeUsersWarningDialog(sharedUserId, selectedSharedUserId)
            }
        }
    }

    private fun showAddSharedUserDialog() {
        AddSharedUserDialogFragment().show(parentFragmentManager, "AddSharedUserDialogFragment")
    }

    private fun showSharedUserPopupMenu(sharedUserId: String, isMerged: Boolean, view: View) {
        // The popup is anchored to the row view that was passed in, and Gravity.END aligns it with
        // the anchor's end edge.
        val popup = PopupMenu(context, view)
        popup.gravity = Gravity.END
        popup.inflate(R.menu.shared_user_popup_menu)
        val menuItem = popup.menu.findItem(R.id.mergeSharedUser)
        // The unmerge option appears only when the row's isMerged flag is true.
        popup.menu.findItem(R.id.unmergeSharedUser).isVisible = isMerged
        // Merging needs at least one other user to merge with
        sharedUsersViewModel.sharedUsers.observe(viewLifecycleOwner, { sharedUsers ->
            menuItem.isVisible = sharedUsers != null && sharedUsers.size > 1
        })
        // The lambda parameter shadows the outer merge item. Returning true marks the click as
        // handled, and false leaves unknown items unhandled.
        popup.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.editSharedUser -> findNavController().navigate(
                    SharedUsersFragmentDirections.actionSharedUsersFragmentToSharedUserProfileFragment(
                        sharedUserId
                    )
                )
                R.id.deleteSharedUser -> showDeleteAlertDialog(sharedUserId)
                R.id.mergeSharedUser -> {
                    // The merge candidates are read from sharedUsers at click time, not from the
                    // list shown in the adapter.
                    val sharedUsers = sharedUsersViewModel.sharedUsers.value
                    // For example, with users A, B and C and a click on A, the list is B and C. If
                    // only A exists, or the value is null, the list is empty and the OK alert is
                    // shown instead.
                    val filteredSharedUsers = ArrayList<SharedUser>()
                    sharedUsers?.forEach {
                        if (it.userId != sharedUserId) {
                            filteredSharedUsers.add(it)
                        }
                    }
                    if (filteredSharedUsers.isEmpty()) {
                        OKAlertDialogFragment.newInstance(R.string.no_users_to_merge_found)
                            .show(parentFragmentManager, "dialog")
                    } else {
                        showSelectUserToMergeDialog(sharedUserId, filteredSharedUsers)
                    }
                }
                R.id.unmergeSharedUser -> showUnmergeUserWarningDialog(sharedUserId)
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        popup.show()
    }

    private fun showDeleteAlertDialog(sharedUserId: String) {
        DeleteAlertDialogFragment.newInstance(R.string.delete_shared_user_message, sharedUserId)
            .show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    /**
     * The ArrayList type is required by the signature of
     * SelectUserToMergeDialogFragment.newInstance.
     */
    private fun showSelectUserToMergeDialog(userId: String, sharedUsers: ArrayList<SharedUser>) {
        SelectUserToMergeDialogFragment.newInstance(userId, sharedUsers).show(parentFragmentManager, "SelectUserToMergeDialogFragment")
    }

    private fun showUserHasNoTripsDialog(userId: String) {
        // If the fragment is no longer attached, context is null and no prompt appears.
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.user_to_merge_has_no_trips)
                .setPositiveButton(R.string.delete_user_button) { dialog, _ ->
                    sharedUsersViewModel.deleteSharedUser(userId)
                    // Deletion is requested before the dialog closes, and only the positive button
                    // triggers it.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    /**
     * This is the last step before a merge. The ids arrive from the selection dialog's result, and
     * the merge runs only if the positive button is pressed.
     */
    private fun showMergeUsersWarningDialog(sharedUserId: String, selectedUserId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.merge_users_warning_message)
                .setPositiveButton(R.string.merge_users) { dialog, _ ->
                    sharedUsersViewModel.mergeUsers(sharedUserId, selectedUserId)
                    // Cancel and dismissal both close the dialog without calling the view model.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }

    private fun showUnmergeUserWarningDialog(sharedUserId: String) {
        // unmergeUser runs only on confirmation; the menu item that leads here is visible only for
        // users that others were merged into.
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.unmerge_user_warning)
                .setPositiveButton(R.string.unmerge_user) { dialog, _ ->
                    sharedUsersViewModel.unmergeUser(sharedUserId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }.show()
        }
    }
}
