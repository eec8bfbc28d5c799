/*
 * Shows one shared user's profile screen with their name, a round photo, the trips they share with
 * others, and trips they could be added to. All of it comes from SharedUserProfileViewModel, which
 * onViewCreated builds from the sharedUserId navigation argument. User actions call view-model
 * methods. These actions are taps on the name and photo, trip popup items, options menu items and
 * confirmations in alert dialogs. The view model reports outcomes through one-shot LiveData flags,
 * and the observers here act on each flag and then reset it to false or null. Results from the
 * name and merge dialogs arrive through fragment result listeners, and a picked image arrives
 * through startForResult.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.ExistingTripsAdapter
import app.meldazo.wanderlust.adapters.SharedTripsAdapter
import app.meldazo.wanderlust.database.SharedTripWithOtherTravellers
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.databinding.FragmentSharedUserProfileBinding
import app.meldazo.wanderlust.utils.ChangeSharedUserNameDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.SelectUserToMergeDialogFragment
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.viewmodels.SharedUserProfileViewModel
import app.meldazo.wanderlust.viewmodels.factories.SharedUserProfileViewModelFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import timber.log.Timber
import androidx.fragment.app.Fragment

class SharedUserProfileFragment : Fragment() {

    /**
     * Inflated in onCreateView and read by every observer and menu handler, so none of them may
     * run before onCreateView.
     */
    private lateinit var binding: FragmentSharedUserProfileBinding
    private lateinit var application: Application
    /**
     * Registered in onViewCreated and launched only by selectImage; the picked image's Uri is
     * handed to the view model.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    /**
     * Copied from the application in onViewCreated; selectImage uses it to check that some app can
     * handle the image-pick intent.
     */
    private lateinit var packageManager: PackageManager

    /**
     * Assigned only in onViewCreated; onCreateOptionsMenu and onOptionsItemSelected read it as
     * well.
     */
    private lateinit var sharedUserProfileViewModel: SharedUserProfileViewModel

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentSharedUserProfileBinding.inflate(inflater, container, false)
        // Binding the layout to the view lifecycle lets LiveData expressions in the layout update
        // only while the view exists.
        binding.lifecycleOwner = viewLifecycleOwner
        // Without this the host would never call onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // sharedUserId from these arguments selects which user the view model loads.
        val args = SharedUserProfileFragmentArgs.fromBundle(requireArguments())

        // Throws when the fragment is not attached to an activity.
        application = activity?.application ?: throw IllegalArgumentException("Required value was null.")
        packageManager = application.packageManager

        val viewModelFactory = SharedUserProfileViewModelFactory(
            args.sharedUserId,
            application
        )

        // The provider is scoped to this fragment, so the factory is only used the first time and
        // later calls return the same view model.
        sharedUserProfileViewModel =
            ViewModelProvider(
                this,
                viewModelFactory
            ).get(SharedUserProfileViewModel::class.java)

        binding.sharedUserProfileViewModel = sharedUserProfileViewModel

        binding.name.setOnClickListener { showChangeNameDialog() }

        // Only a null photo opens the picker directly. Any non-null value, even a blank one, opens
        // the change/delete popup.
        binding.profilePhoto.setOnClickListener {
            if (sharedUserProfileViewModel.photo.value == null) selectImage()
            else showPhotoPopupMenu(it)
        }

        // A null or blank value draws the placeholder drawable. Both Glide caches are skipped, so
        // each emission loads the image from its source rather than a cached copy.
        sharedUserProfileViewModel.photo.observe(viewLifecycleOwner, {
            if (it.isNullOrBlank()) Glide.with(requireContext())
                    .load(R.drawable.ic_blank_profile_picture)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
            else Glide.with(requireContext())
                    .load(it)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .apply(RequestOptions().circleCrop())
                    .into(binding.profilePhoto)
        })

        // Only trip owners get the companion popup menu; for other trips the tap just shows an
        // alert.
        val adapter = SharedTripsAdapter { trip, view ->
            if (trip.isTripOwner) showTripPopupMenu(trip, view)
            else OKAlertDialogFragment.newInstance(R.string.not_trip_owner_alert)
                .show(parentFragmentManager, "dialog")
        }
        binding.sharedTripsRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            this.adapter = adapter
        }
        // An empty or null list hides the list view and shows the empty-state text. The adapter
        // keeps its previous items but stays hidden.
        sharedUserProfileViewModel.sharedTripsWithOtherTravellers.observe(viewLifecycleOwner, { trips ->
            if (trips.isNullOrEmpty()) {
                binding.sharedTripsRecyclerView.visibility = View.GONE
                binding.emptySharedTripsTextView.visibility = View.VISIBLE
            }
            else {
                adapter.submitList(trips)
                binding.emptySharedTripsTextView.visibility = View.GONE
                binding.sharedTripsRecyclerView.visibility = View.VISIBLE
            }
        })

        // Tapping a trip the user is not yet on adds this shared user to that trip.
        val existingTripsAdapter = ExistingTripsAdapter { tripId ->
            sharedUserProfileViewModel.addUserToTrip(tripId)
        }
        binding.existingTripsRecyclerView.apply {
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            this.adapter = existingTripsAdapter
        }

        // The label and list are hidden together, so an empty result leaves no heading without
        // rows.
        sharedUserProfileViewModel.existingTripsWithTravellers.observe(viewLifecycleOwner, {
            Timber.v("Existing trips with travellers are: $it")
            if (it.isNullOrEmpty()) {
                binding.existingTripsRecyclerView.visibility = View.GONE
                binding.existingTripsViewLabel.visibility = View.GONE
            }
            else {
                existingTripsAdapter.submitList(it)
                binding.existingTripsRecyclerView.visibility = View.VISIBLE
                binding.existingTripsViewLabel.visibility = View.VISIBLE
            }
        })

        // Resetting to false stops the toast from appearing again when LiveData redelivers its
        // last value to a new observer, such as after the view is recreated.
        sharedUserProfileViewModel.userIdError.observe(viewLifecycleOwner, {
            if (it == true) {
                Toast.makeText(context, getString(R.string.missing_user_ID_error), Toast.LENGTH_LONG).show()
                sharedUserProfileViewModel.userIdError.value = false
            }
        })

        // Shown when removing a companion is refused because they have expenses; the flag is reset
        // so the alert appears once.
        sharedUserProfileViewModel.companionHasExpenses.observe(viewLifecycleOwner, {
            if (it) {
                OKAlertDialogFragment.newInstance(R.string.trip_companion_delete_alert)
                    .show(parentFragmentManager, "Dialog")
                sharedUserProfileViewModel.companionHasExpenses.value = false
            }
        })

        // The invite data is consumed once. The link is built from its tripId and accessToken,
        // then the value is set to null, which the let block ignores.
        sharedUserProfileViewModel.inviteData.observe(viewLifecycleOwner, {
            it?.let {
                createDynamicLink(it.tripId, it.accessToken)
                sharedUserProfileViewModel.inviteData.value = null
            }
        })

        // This flag is not reset here, so a true value shows the error again whenever the observer
        // is re-attached.
        sharedUserProfileViewModel.accessTokenError.observe(viewLifecycleOwner, {
            if (it) showInviteErrorMessage()
        })

        // Uses postValue, so the null reset arrives asynchronously; the null check keeps that
        // reset from opening the dialog.
        sharedUserProfileViewModel.userHasNoTrips.observe(viewLifecycleOwner, {
            if (it != null) {
                showUserHasNoTripsDialog(it)
                sharedUserProfileViewModel.userHasNoTrips.postValue(null)
            }
        })

        // After a successful merge the flag is reset before navigating up, so returning to this
        // screen does not repeat the toast.
        sharedUserProfileViewModel.mergeSuccess.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(
                    context,
                    R.string.merge_successful,
                    Toast.LENGTH_SHORT
                ).show()

                sharedUserProfileViewModel.mergeSuccess.value = false

                findNavController().navigateUp()
            }
        })

        // A failed merge only shows a toast and resets the flag; the user stays on this screen.
        sharedUserProfileViewModel.mergeError.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(
                    context,
                    R.string.merge_error,
                    Toast.LENGTH_SHORT
                ).show()

                sharedUserProfileViewModel.mergeError.value = false
            }
        })

        // The profile no longer exists after deletion, so the screen pops back to the previous
        // destination.
        sharedUserProfileViewModel.userDeleted.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(
                    context,
                    R.string.user_deleted,
                    Toast.LENGTH_SHORT
                ).show()

                sharedUserProfileViewModel.userDeleted.value = false

                findNavController().navigateUp()

            }
        })

        // Handled like a successful merge: toast, reset, then navigate up.
        sharedUserProfileViewModel.unmergeSuccess.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(
                    context,
                    R.string.unmerge_successful,
                    Toast.LENGTH_SHORT
                ).show()

                sharedUserProfileViewModel.unmergeSuccess.value = false

                findNavController().navigateUp()
            }
        })

        sharedUserProfileViewModel.unmergeError.observe(viewLifecycleOwner, {
            if (it != null && it) {
                Toast.makeText(
                    context,
                    R.string.unmerge_error,
                    Toast.LENGTH_SHORT
                ).show()

                sharedUserProfileViewModel.unmergeError.value = false
            }
        })

        // Activity result launchers must be registered before the fragment is started, which
        // onViewCreated satisfies. Only RESULT_OK saves, and result.data?.data is the picked
        // content Uri, which may be null.
        startForResult = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    sharedUserProfileViewModel.saveImage(result.data?.data)
                }
            }

        // Expects the new name under "userName". A null or blank name shows an error toast instead
        // of updating.
        setFragmentResultListener("changeUserNameDialog") { _, bundle ->
            val name = bundle.getString("userName")
            if (!name.isNullOrBlank()) sharedUserProfileViewModel.updateSharedUserName(name)
            else Toast.makeText(
                context,
                getString(R.string.user_name_blank_error),
                Toast.LENGTH_SHORT
            ).show()
        }

        // Both the current and the selected user ids must be present before the merge warning is
        // shown; otherwise a generic error toast appears.
        setFragmentResultListener("selectUserToMergeDialog") { _, bundle ->
            val userId = bundle.getString("userId")
            val selectedUserId = bundle.getString("selectedUserId")
            if (userId != null && selectedUserId != null) showMergeUsersWarningDialog(userId, selectedUserId)
            else Toast.makeText(
                context,
                R.string.error_message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Builds the companion menu for one trip row, anchored to the tapped view and aligned to its
     * end.
     */
    private fun showTripPopupMenu(trip: SharedTripWithOtherTravellers, view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.apply {
            gravity = Gravity.END
            inflate(R.menu.trip_companion_popup_menu)
        }

        // These two items are kept so their visibility can be switched by the premium observer
        // below.
        val inviteMenuItem: MenuItem = popupMenu.menu.findItem(R.id.invite)
        val revokeAccessMenuItem: MenuItem = popupMenu.menu.findItem(R.id.revokeAccess)

        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.removeTripCompanion -> sharedUserProfileViewModel.removeUserFromTrip(
                    trip.tripId,
                    trip.userId
                )
                R.id.invite -> {
                    // The progress bar stays visible until createDynamicLink succeeds or
                    // showInviteErrorMessage hides it.
                    binding.progressBar.visibility = View.VISIBLE
                    sharedUserProfileViewModel.inviteSharedUser(trip.tripId, trip.userId)
                }
                R.id.revokeAccess -> showRevokeAccessAlertDialog(trip.tripId, trip.userId)
                else -> return@setOnMenuItemClickListener false
            }
            // Returning true marks the click as handled; unknown ids return false above.
            true
        }

        // Invite shows only for premium users whose companion has no access yet, and revoke only
        // when access is granted. For example, hasPremium true with accessGranted false shows
        // invite and hides revoke, while a null hasPremium hides both.
        sharedUserProfileViewModel.hasPremium.observe(viewLifecycleOwner, {
            inviteMenuItem.isVisible = it != null && it && !trip.accessGranted
            revokeAccessMenuItem.isVisible = it != null && it && trip.accessGranted
        })

        popupMenu.show()
    }

    /**
     * Offered only when a photo value exists; it lets the user replace the photo or clear it.
     */
    private fun showPhotoPopupMenu(view: View) {
        val popupMenu = PopupMenu(context, view)

        popupMenu.apply {
            gravity = Gravity.END
            inflate(R.menu.photo_popup_menu)
        }

        popupMenu.setOnMenuItemClickListener {
            when (it.itemId) {
                R.id.changePhoto -> selectImage()
                // Passing null clears the stored photo; a null or blank photo value is drawn as
                // the placeholder.
                R.id.deletePhoto -> sharedUserProfileViewModel.updateSharedUserPhoto(null)
                else -> return@setOnMenuItemClickListener false
            }
            true
        }

        popupMenu.show()
    }

    /**
     * Merge and unmerge items are shown only while their matching user lists are non-empty, and
     * they update as those lists change.
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.shared_user_profile_menu, menu)

        val mergeUserItem = menu.findItem(R.id.mergeSharedUser)
        val unmergeUserItem = menu.findItem(R.id.unmergeSharedUser)

        sharedUserProfileViewModel.sharedUsers.observe(viewLifecycleOwner, {
            mergeUserItem.isVisible = !it.isNullOrEmpty()
        })

        // When mergedUsers is null no observer is added, so the unmerge item keeps the visibility
        // set in the menu resource.
        sharedUserProfileViewModel.mergedUsers?.observe(viewLifecycleOwner, {
            unmergeUserItem.isVisible = !it.isNullOrEmpty()
        })
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // deleteSharedUser returns true itself, so the menu event counts as consumed.
            R.id.deleteSharedUser -> deleteSharedUser()
            R.id.mergeSharedUser -> {
                // The menu item can be visible while sharedUsers holds only this user. Removing
                // this user's id from the candidates can therefore leave an empty list, which
                // shows an alert instead of the picker.
                val userId = sharedUserProfileViewModel.sharedUserId
                val sharedUsers = sharedUserProfileViewModel.sharedUsers.value as MutableList<SharedUser>
                sharedUsers.removeAll { it.userId == userId }
                if (sharedUsers.isNullOrEmpty()) OKAlertDialogFragment.newInstance(R.string.no_users_to_merge_found)
                    .show(parentFragmentManager, "dialog")
                else showSelectUserToMergeDialog(userId, sharedUsers as ArrayList<SharedUser>)
                true
            }
            R.id.unmergeSharedUser -> {
                val userId = sharedUserProfileViewModel.sharedUserId
                // The current user is filtered out here too. If no other merged user remains, an
                // alert is shown instead of the unmerge warning.
                val mergedUsers = sharedUserProfileViewModel.mergedUsers?.value as MutableList<SharedUser>
                mergedUsers.removeAll { it.userId == userId }
                if (mergedUsers.isNullOrEmpty()) OKAlertDialogFragment.newInstance(R.string.unmerge_error)
                    .show(parentFragmentManager, "dialog")
                else showUnmergeUserWarningDialog(userId)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Formats the long invite link from the invite_link string with tripId and accessToken, then
     * asks Firebase Dynamic Links to shorten it under the domain_uri_prefix string. On success the
     * short link goes into a plain-text share intent, and on failure the invite error is shown.
     */
    private fun createDynamicLink(tripId: String, accessToken: String) {
        Firebase.dynamicLinks.shortLinkAsync {
            link = Uri.parse(
                getString(
                    R.string.invite_link,
                    tripId,
                    accessToken
                )
            )
            domainUriPrefix = getString(R.string.domain_uri_prefix)
        }.addOnSuccessListener {
            val shortLink = it.shortLink
            val sendIntent: Intent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.invite_link_subject)
                )
                putExtra(
                    Intent.EXTRA_TEXT, getString(
                        R.string.invite_link_text,
                        shortLink.toString()
                    )
                )
                type = "text/plain"
            }

            // Checks that some installed app can handle ACTION_SEND before opening a chooser. If
            // none can, an alert explains it.
            val packageManager: PackageManager = requireContext().packageManager

            // Hidden here because this listener ends the invite flow that showed the bar.
            binding.progressBar.visibility = View.GONE

            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(Intent.createChooser(sendIntent, null))
            }
            else OKAlertDialogFragment.newInstance(R.string.invite_link_no_application)
                        .show(parentFragmentManager, "dialog")
        }.addOnFailureListener {
            Timber.e("Create short link failure listener called with error: $it")
            showInviteErrorMessage()
        }
    }

    /**
     * Ends any invite in progress by hiding the progress bar. The toast names a missing connection
     * when isInternetEnabled reports none, and shows a generic error otherwise.
     */
    private fun showInviteErrorMessage() {
        Timber.e( "Invite error")
        binding.progressBar.visibility = View.GONE
        Toast.makeText(context, if (!isInternetEnabled(application)) getString(R.string.error_no_internet)
            else getString(R.string.error_message), Toast.LENGTH_SHORT).show()
    }

    /**
     * Deletion is confirmed only when the user shares no trips; otherwise an alert explains why
     * the user cannot be deleted.
     */
    private fun deleteSharedUser(): Boolean {
        if (sharedUserProfileViewModel.sharedTripsWithOtherTravellers.value.isNullOrEmpty()) showDeleteAlertDialog()
        else OKAlertDialogFragment.newInstance(R.string.shared_user_delete_alert)
            .show(parentFragmentManager, "Dialog")
        return true
    }

    /**
     * When no app can handle the intent, this does nothing and gives no feedback.
     */
    private fun selectImage() {
        Timber.v("Selecting Image")

        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = "image/*"
        }

        if (intent.resolveActivity(packageManager) != null) {
            startForResult.launch(intent)
        }
    }

    /**
     * The dialog is prefilled with the current name, and its result returns through the
     * "changeUserNameDialog" listener.
     */
    private fun showChangeNameDialog() {
        ChangeSharedUserNameDialogFragment.newInstance(sharedUserProfileViewModel.name.value)
            .show(parentFragmentManager, "ChangeSharedUserNameDialogFragment")
    }

    /**
     * The view model deletes the user only after confirmation. The outcome arrives through
     * userDeleted. Nothing is shown when the fragment has no context.
     */
    private fun showDeleteAlertDialog() {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.delete_shared_user_message)
                .setPositiveButton(R.string.delete) { dialog, _ ->
                    sharedUserProfileViewModel.deleteSharedUser()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show()
        }
    }

    /**
     * Revokes the companion's access to this trip only after confirmation.
     */
    private fun showRevokeAccessAlertDialog(tripId: String, sharedUserId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.revoke_access_alert_message)
                .setPositiveButton(R.string.revoke_access) { dialog, _ ->
                    sharedUserProfileViewModel.revokeAccess(tripId, sharedUserId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The dialog receives the current id and the filtered candidates. Its choice returns through
     * the "selectUserToMergeDialog" listener.
     */
    private fun showSelectUserToMergeDialog(
        sharedUserId: String,
        sharedUsers: ArrayList<SharedUser>
    ) {
        SelectUserToMergeDialogFragment.newInstance(
            sharedUserId,
            sharedUsers
        )
            .show(
                parentFragmentManager,
                "SelectUserToMergeDialogFragment"
            )
    }

    /**
     * Opened when the view model reports that the user picked for a merge has no trips. Confirming
     * deletes that user instead of merging.
     */
    private fun showUserHasNoTripsDialog(userId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.user_to_merge_has_no_trips)
                .setPositiveButton(R.string.delete_user_button) {
                        dialog, _ ->
                    sharedUserProfileViewModel.deleteSharedUserWithNoTrips(userId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * The merge runs only after this warning is confirmed. The result arrives through mergeSuccess
     * or mergeError.
     */
    private fun showMergeUsersWarningDialog(userId: String, selectedUserId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.merge_users_warning_message)
                .setPositiveButton(R.string.merge_users) { dialog, _ ->
                    sharedUserProfileViewModel.mergeUsers(userId, selectedUserId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Confirming unmerges the current user. The result arrives through unmergeSuccess or
     * unmergeError.
     */
    private fun showUnmergeUserWarningDialog(userId: String) {
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.unmerge_user_warning)
                .setPositiveButton(R.string.unmerge_user) { dialog, _ ->
                    sharedUserProfileViewModel.unmergeUser(userId)
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }
}
