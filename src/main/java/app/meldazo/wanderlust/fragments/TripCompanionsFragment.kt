/*
 * A screen for managing the companions of one trip. It lists the current companions and any
 * existing connections that can be added, and it adds, invites, revokes or removes people through
 * TripCompanionsViewModel. The view model is built from the trip ID in the navigation arguments.
 * LiveData observers then drive list visibility and one-shot events, and each event is reset after
 * it is handled. Inviting needs a signed-in, non-anonymous user, so anonymous users are sent
 * through FirebaseUI sign-in first. A successful invite yields inviteData, which becomes a short
 * dynamic link that is shared through a chooser. The progress bar is shown when an invite starts
 * and hidden once the link is ready or an error is reported.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.ExistingConnectionsAdapter
import app.meldazo.wanderlust.adapters.TripCompanionsAdapter
import app.meldazo.wanderlust.database.TripCompanion
import app.meldazo.wanderlust.databinding.FragmentTripCompanionsBinding
import app.meldazo.wanderlust.utils.AddTripCompanionDialogFragment
import app.meldazo.wanderlust.utils.OKAlertDialogFragment
import app.meldazo.wanderlust.utils.isInternetEnabled
import app.meldazo.wanderlust.viewmodels.TripCompanionsViewModel
import app.meldazo.wanderlust.viewmodels.factories.TripCompanionsViewModelFactory
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.dynamiclinks.ktx.shortLinkAsync
import com.google.firebase.ktx.Firebase
import timber.log.Timber

class TripCompanionsFragment : Fragment() {

    private lateinit var binding: FragmentTripCompanionsBinding
    private lateinit var tripCompanionsViewModel: TripCompanionsViewModel
    /**
     * Set in onViewCreated and later used by showInviteErrorMessage to check connectivity, so it
     * must not be read before the view is created.
     */
    private lateinit var application: Application

    // Handles the result of the FirebaseUI sign-in flow.
    val startForResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->

            val response = IdpResponse.fromResultIntent(result.data)

            // If the user backs out, the response can be null; then neither error branch below
            // runs and nothing is shown.
            if (result.resultCode == Activity.RESULT_OK) {
                // Sign in succeeded
                Timber.v("Sign-in successful")
                // Nothing is retried after sign-in, so the user must start the invite again.
                tripCompanionsViewModel.updateCurrentUser()

            } else {
                // Because the sign-in intent enables anonymous auto-upgrade, FirebaseUI reports
                // this code when the chosen credential already belongs to another account; it
                // leaves the merge to the caller.
                if (response?.error?.errorCode == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT) {
                    // Conflict is not resolved automatically by FirebaseUI.
                    Timber.e("Sign-in failed: anonymous merge conflict")
                    val nonAnonymousCredential = response?.credentialForLinking
                    // The view model handles the merge conflict.
                    if (nonAnonymousCredential != null) {
                        tripCompanionsViewModel.handleAnonymousMergeConflict(
                            nonAnonymousCredential
                        )
                    } else {
                        Timber.e("Could not handle anonymous merge conflict: nonAnonymousCredential is null")
                        Snackbar.make(
                            binding.root, getString(
                                R.string.login_error
                            ),
                            Snackbar.LENGTH_SHORT
                        ).show()
                    }
                } else response?.error?.let {
                    // Reached only when an error object exists; if a non-OK result has no error,
                    // it is silently ignored.
                    Timber.e("Sign-in failed: $it")
                    Snackbar.make(
                        binding.root, getString(
                            R.string.login_error
                        ),
                        Snackbar.LENGTH_SHORT
                    ).show()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentTripCompanionsBinding.inflate(inflater, container, false)
        // Ties LiveData-bound expressions in the layout to the view lifecycle rather than the
        // fragment lifecycle, so they stop updating once the view is destroyed.
        binding.lifecycleOwner = viewLifecycleOwner

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireArguments throws if the fragment was opened without arguments, so navigation must
        // always supply tripId.
        val args = TripCompanionsFragmentArgs.fromBundle(requireArguments())
        val tripId = args.tripId

        // requireNotNull throws IllegalArgumentException if the fragment is not attached to an
        // activity.
        application = requireNotNull(activity).application

        val viewModelFactory =
            TripCompanionsViewModelFactory(
                tripId,
                application
            )
        // Scoped to this fragment, so the same view model survives configuration changes; the
        // factory is used only when no instance exists yet.
        tripCompanionsViewModel =
            ViewModelProvider(this, viewModelFactory).get(
                TripCompanionsViewModel::class.java
            )

        // Each row click passes the companion and its row view, which becomes the popup menu's
        // anchor.
        val tripCompanionsAdapter =
            TripCompanionsAdapter { tripCompanion, view ->
                showCompanionPopupMenu(tripCompanion, view)
            }
        binding.tripCompanionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = tripCompanionsAdapter
        }
        tripCompanionsViewModel.tripCompanions.observe(viewLifecycleOwner) { tripCompanions ->
            if (tripCompanions.isNullOrEmpty()) {
                binding.tripCompanionsRecyclerView.visibility = View.GONE
                binding.emptyTripCompanionsTextView.visibility = View.VISIBLE
            } else {
                tripCompanionsAdapter.submitList(tripCompanions)
                binding.tripCompanionsRecyclerView.visibility = View.VISIBLE
                binding.emptyTripCompanionsTextView.visibility = View.GONE
            }
        }

        val existingConnectionsAdapter =
            ExistingConnectionsAdapter { userId, view ->
                if (tripCompanionsViewModel.hasPremium.value == true) {
                    showAddCompanionPopupMenu(userId, view)
                } else {
                    // If the user does not have premium, we add the trip companion to the trip without inviting them.
                    tripCompanionsViewModel.addUserToTrip(userId)
                }
            }
        binding.existingConnectionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            adapter = existingConnectionsAdapter
        }
        // This observer and the companions observer share emptyTripCompanionsTextView. The other
        // one decides whether it is visible, and this one picks its wording depending on whether
        // any connections exist.
        tripCompanionsViewModel.existingConnections.observe(viewLifecycleOwner) {
            if (it.isNullOrEmpty()) {
                binding.existingConnectionsView.visibility = View.GONE
                binding.emptyTripCompanionsTextView.text =
                    getString(R.string.no_trip_companions_found_no_existing)
            } else {
                existingConnectionsAdapter.submitList(it)
                binding.existingConnectionsView.visibility = View.VISIBLE
                binding.emptyTripCompanionsTextView.text =
                    getString(R.string.no_trip_companions_found)
            }
        }

        binding.addNewTripCompanionButton.setOnClickListener {
            // The premium flag is fixed when the dialog opens; the dialog's answer comes back
            // through the fragment result listener registered below.
            showAddTripCompanionDialog(tripCompanionsViewModel.hasPremium.value == true)
        }

        binding.doneFab.setOnClickListener {
            findNavController().navigateUp()
        }

        tripCompanionsViewModel.userIdError.observe(viewLifecycleOwner) {
            // LiveData re-delivers its last value to new observers, for example after the view is
            // recreated, so the flag is reset to false to keep the toast from showing twice.
            if (it == true) {
                Toast.makeText(
                    context,
                    getString(R.string.missing_user_ID_error),
                    Toast.LENGTH_LONG
                ).show()
                tripCompanionsViewModel.userIdError.value = false
            }
        }

        tripCompanionsViewModel.companionHasExpenses.observe(viewLifecycleOwner) {
            if (it == true) {
                // Shown when the view model reports that a companion cannot be deleted because
                // they have expenses; reset afterwards for the same one-shot reason.
                val alert = OKAlertDialogFragment.newInstance(R.string.trip_companion_delete_alert)
                alert.show(parentFragmentManager, "Dialog")
                tripCompanionsViewModel.companionHasExpenses.value = false
            }
        }

        // inviteData carries the tripId and accessToken for the link. Setting it back to null
        // afterwards stops a recreated view from building and sharing a second link.
        tripCompanionsViewModel.inviteData.observe(viewLifecycleOwner) {
            it?.let {
                createDynamicLink(it.tripId, it.accessToken)
                tripCompanionsViewModel.inviteData.value = null
            }
        }

        // Hides the progress bar that the invite actions turned on and shows a connectivity-aware
        // error toast.
        tripCompanionsViewModel.accessTokenError.observe(viewLifecycleOwner) {
            if (it == true) {
                showInviteErrorMessage()
            }
        }

        // The add-companion dialog delivers its choice under this key with "userName" and "invite"
        // entries. getBoolean returns false when "invite" is missing, so that case falls through
        // to a local add.
        setFragmentResultListener("addTripCompanionDialog") { _, bundle ->
            val userName = bundle.getString("userName")
            val invite = bundle.getBoolean("invite")

            if (invite) {
                val currentUser = tripCompanionsViewModel.firebaseUser.value
                // Check if the user is anonymous and show a dialog instructing them to sign in if they are.
                if (currentUser == null || currentUser.isAnonymous) {
                    showSignInToShareDialog()
                } else {
                    if (!userName.isNullOrBlank()) {
                        // Display a progress bar while the companion is created and invited in the background.
                        binding.progressBar.visibility = View.VISIBLE

                        // The true argument is the only difference from the local-only call in the
                        // else branch below.
                        tripCompanionsViewModel.createSharedUser(userName, true)
                    } else {
                        Toast.makeText(
                            context,
                            getString(R.string.user_name_blank_error),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } else {
                // isNullOrBlank rejects null, "" and whitespace-only names such as "  " in both
                // branches before any companion is created.
                if (!userName.isNullOrBlank()) {
                    tripCompanionsViewModel.createSharedUser(userName)
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.user_name_blank_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

    }

    private fun showCompanionPopupMenu(tripCompanion: TripCompanion, view: View) {
        // A new PopupMenu is built for each click and anchored to the tapped row, aligned to its
        // end edge.
        val menu = PopupMenu(context, view)
        menu.apply {
            gravity = Gravity.END
            inflate(R.menu.trip_companion_popup_menu)
            // Looked up after inflate so the observer below can toggle these two items before the
            // menu appears.
            val inviteItem = menu.menu.findItem(R.id.invite)
            val revokeAccessItem = menu.menu.findItem(R.id.revokeAccess)
            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.invite -> {
                        val currentUser = tripCompanionsViewModel.firebaseUser.value
                        // Check if the user is anonymous and show a dialog instructing them to sign in if they are.
                        if (currentUser == null || currentUser.isAnonymous) {
                            showSignInToShareDialog()
                        } else {
                            // Display a progress bar while we invite the user in the background.
                            binding.progressBar.visibility = View.VISIBLE
                            tripCompanionsViewModel.inviteSharedUser(tripCompanion.userId)
                        }
                    }

                    R.id.revokeAccess -> {
                        showRevokeAccessAlertDialog(tripCompanion.userId)
                    }

                    R.id.removeTripCompanion -> {
                        tripCompanionsViewModel.removeUserFromTrip(tripCompanion.userId)
                    }

                    else -> return@setOnMenuItemClickListener false
                }
                // Returning true marks the click as handled; unknown item IDs return false so the
                // menu passes them on.
                true
            }

            // When a value is already present, observe calls back right away, so visibility is set
            // before show(). For example, premium with access not granted shows invite and hides
            // revoke; premium with access granted does the reverse; without premium both are
            // hidden.
            tripCompanionsViewModel.hasPremium.observe(viewLifecycleOwner) { hasPremium ->
                // Don't show the invite menu item if the current user does not have premium or the trip companion's access is already granted.
                inviteItem.isVisible = hasPremium == true && !tripCompanion.accessGranted
                // Don't show the revoke access menu item if the current user does not have premium or the trip companion's access is not granted.
                revokeAccessItem.isVisible = hasPremium == true && tripCompanion.accessGranted
            }

            show()
        }
    }

    /**
     * Reached only when the user has premium (see the connections adapter). It offers adding
     * locally or adding and inviting.
     */
    private fun showAddCompanionPopupMenu(userId: String, view: View) {
        val menu = PopupMenu(context, view)
        menu.apply {
            gravity = Gravity.END
            inflate(R.menu.add_trip_companion_popup_menu)

            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.addLocally -> {
                        tripCompanionsViewModel.addUserToTrip(userId)
                    }

                    R.id.addAndInvite -> {
                        val currentUser = tripCompanionsViewModel.firebaseUser.value
                        // Check if the user is anonymous and show a dialog instructing them to sign in if they are.
                        if (currentUser == null || currentUser.isAnonymous) {
                            showSignInToShareDialog()
                        } else {
                            // Display a progress bar while we invite the user in the background.
                            binding.progressBar.visibility = View.VISIBLE

                            // The true argument makes this an add-and-invite; its result arrives
                            // through inviteData or accessTokenError.
                            tripCompanionsViewModel.addUserToTrip(userId, true)
                        }

                    }
                    else -> return@setOnMenuItemClickListener false
                }
                true
            }

            show()
        }
    }

    /**
     * Shared by the accessTokenError observer and the short-link failure path; both need the
     * progress bar hidden.
     */
    private fun showInviteErrorMessage() {
        Timber.e("Invite error")
        binding.progressBar.visibility = View.GONE
        val errorText =
            if (!isInternetEnabled(application)) getString(R.string.error_no_internet)
            else getString(R.string.error_message)
        Toast.makeText(context, errorText, Toast.LENGTH_SHORT).show()
    }

    private fun createDynamicLink(tripId: String, accessToken: String) {
        // Generate a dynamic link using the trip ID and access token and return the short link (which we can send as a message).
        Firebase.dynamicLinks.shortLinkAsync {
            // The long link comes from a string resource formatted with the trip ID and access
            // token in that order, so the resource's placeholders must match.
            link =
                Uri.parse(
                    getString(
                        R.string.invite_link,
                        tripId,
                        accessToken
                    )
                )
            domainUriPrefix = getString(R.string.domain_uri_prefix)
        }.addOnSuccessListener { result ->
            // Create a share intent with the dynamic link
            val dynamicLink = result.shortLink

            // A plain-text ACTION_SEND intent whose text embeds the short link; the subject comes
            // from a separate resource.
            Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(
                    Intent.EXTRA_SUBJECT,
                    getString(R.string.invite_link_subject)
                )
                putExtra(
                    Intent.EXTRA_TEXT,
                    getString(
                        R.string.invite_link_text,
                        dynamicLink.toString()
                    )
                )
                type = "text/plain"
            }.also {
                val packageManager =
                    requireContext().packageManager
                // Hidden here on success, before the chooser or the alert, so it never stays
                // visible after a link is made.
                binding.progressBar.visibility = View.GONE

                // Check if the user has an application installed which can handle the intent
                // and display an error dialog if they do not
                if (it.resolveActivity(packageManager) != null) {
                    startActivity(Intent.createChooser(it, null))
                } else {
                    val alert =
                        OKAlertDialogFragment.newInstance(R.string.invite_link_no_application)
                    alert.show(parentFragmentManager, "dialog")
                }
            }

        }.addOnFailureListener { error ->
            Timber.e("Create short link failure listener called with error: $error")
            // Link creation can fail offline or on a bad domain prefix; both cases end in the same
            // error toast.
            showInviteErrorMessage()
        }
    }

    private fun showAddTripCompanionDialog(hasPremium: Boolean) {
        val addTripCompanionDialog = AddTripCompanionDialogFragment.newInstance(hasPremium)
        // The dialog answers through the "addTripCompanionDialog" fragment result handled in
        // onViewCreated.
        addTripCompanionDialog.show(parentFragmentManager, "AddTripCompanionDialog")
    }

    private fun showRevokeAccessAlertDialog(userId: String) {
        // context is null once the fragment is detached; then no dialog is shown.
        context?.let { context ->
            MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.revoke_access_alert_message)
                .setPositiveButton(R.string.revoke_access) { dialog, _ ->
                    tripCompanionsViewModel.revokeAccess(userId)
                    // Access is revoked only after this confirmation; cancelling just dismisses
                    // the dialog.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    private fun showSignInToShareDialog() {
        // Shown wherever an invite is attempted by a null or anonymous user; no dialog appears if
        // the fragment is detached.
        context?.let { context ->
            MaterialAlertDialogBuilder(context, R.style.AppTheme_AlertDialog)
                .setMessage(R.string.log_in_to_share_trip)
                .setPositiveButton(R.string.login_button) { dialog, _ ->
                    // Create and launch the sign in intent.
                    Timber.v("Creating sign-in intent")

                    // Email, Google and Facebook sign-in are offered.
                    val providers = arrayListOf(
                        AuthUI.IdpConfig.EmailBuilder().build(),
                        AuthUI.IdpConfig.GoogleBuilder().build(),
                        AuthUI.IdpConfig.FacebookBuilder().build()
                    )

                    // Anonymous auto-upgrade links the anonymous account to the new one, which is
                    // why the result handler must deal with ANONYMOUS_UPGRADE_MERGE_CONFLICT.
                    val signInIntent = AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setAvailableProviders(providers)
                        .enableAnonymousUsersAutoUpgrade()
                        .setIsSmartLockEnabled(false)
                        .build()
                    // The outcome is handled by the startForResult callback at the top of the
                    // class.
                    startForResult.launch(signInIntent)

                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
