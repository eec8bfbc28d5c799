/*
 * Shows the signed-in user's name, photo and subscription state, and turns taps into photo
 * picking, name changes, plan changes and Play Store visits. onCreateView inflates the binding;
 * onViewCreated gets the three view models, registers the image-picker launcher, wires click
 * listeners and observes their LiveData, so the screen redraws whenever user or subscription data
 * changes. Answers from the name and plan dialogs return through fragment result listeners keyed
 * by string and are passed on to the view models. The overflow menu shows a restore item only
 * while premium is not active. The lateinit fields are set in onViewCreated, so touching them
 * earlier throws.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.content.Intent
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
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import app.meldazo.wanderlust.MainActivity
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.databinding.FragmentUserProfileBinding
import app.meldazo.wanderlust.subscriptions.isAccountHold
import app.meldazo.wanderlust.subscriptions.isGracePeriod
import app.meldazo.wanderlust.subscriptions.isTransferRequired
import app.meldazo.wanderlust.subscriptions.subsdb.SubscriptionStatus
import app.meldazo.wanderlust.utils.ChangeSharedUserNameDialogFragment
import app.meldazo.wanderlust.utils.ChangeSubscriptionDialogFragment
import app.meldazo.wanderlust.viewmodels.BillingViewModel
import app.meldazo.wanderlust.viewmodels.SubscriptionViewModel
import app.meldazo.wanderlust.viewmodels.UserProfileViewModel
import app.meldazo.wanderlust.viewmodels.factories.UserProfileViewModelFactory
import com.android.billingclient.api.BillingFlowParams
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import timber.log.Timber
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

class UserProfileFragment : Fragment() {

    private lateinit var binding: FragmentUserProfileBinding
    private lateinit var userProfileViewModel: UserProfileViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    private lateinit var billingViewModel: BillingViewModel
    /**
     * Registered in onViewCreated, while the fragment is still before STARTED, as the Activity
     * Result API requires; selectImage launches it and its callback saves the picked image.
     */
    private lateinit var startForResult: ActivityResultLauncher<Intent>
    private lateinit var application: Application
    private lateinit var packageManager: PackageManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // setup view binding and return UI
        binding = FragmentUserProfileBinding.inflate(inflater, container, false)
        // Lets data-binding expressions that read LiveData follow the view's lifecycle instead of
        // the fragment's.
        binding.lifecycleOwner = viewLifecycleOwner
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called for this
        // fragment.
        setHasOptionsMenu(true)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireNotNull throws if the fragment is not attached to an activity.
        application = requireNotNull(activity).application
        packageManager = application.packageManager
        val userProfileViewModelFactory = UserProfileViewModelFactory(application)
        // Scoped to this fragment, so the view model survives configuration changes but is not
        // shared with other screens.
        userProfileViewModel =
            ViewModelProvider(this, userProfileViewModelFactory).get(UserProfileViewModel::class.java)

        subscriptionViewModel = ViewModelProvider(this).get(SubscriptionViewModel::class.java)

        billingViewModel = ViewModelProvider(this).get(BillingViewModel::class.java)

        startForResult = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // A cancelled pick is ignored; on success the content URI, which may still be
                // null, is handed to saveImage unchanged.
                val url = result.data?.data
                userProfileViewModel.saveImage(url)
            }
        }

        binding.name.setOnClickListener {
            showChangeNameDialog()
        }

        binding.profilePhoto.setOnClickListener {
            // With no photo yet the picker opens directly; otherwise the popup offers change or
            // delete.
            if (userProfileViewModel.currentUser.value?.profilePhoto == null) {
                selectImage()
            } else {
                showPhotoPopupMenu(it)
            }
        }

        binding.getPremiumButton.setOnClickListener {
            findNavController().navigate(
                UserProfileFragmentDirections.actionUserProfileFragmentToPremiumFragment()
            )
        }

        binding.manageSubscriptionButton.setOnClickListener {
            billingViewModel.openPlayStoreSubscriptions()
        }

        // Every emission rebuilds the subscription section from the whole list, so the last
        // emitted list alone decides what is shown.
        subscriptionViewModel.subscriptions.observe(viewLifecycleOwner) { subs ->
            val now = System.currentTimeMillis()

            var hasPremium = false
            // This default is only used when the list is null or empty, because each loop pass
            // overwrites it.
            var subLength: String? = "wanderlust_premium_1_month" //default to 1_month
            var willRenew = false
            var renewalDate: LocalDate? = null

            subs?.forEach { sub: SubscriptionStatus ->
                if (sub.isEntitlementActive) {
                    // Premium is true if any one subscription has an active entitlement, whatever
                    // the others say.
                    hasPremium = true

                }

                // Only expiry times still in the future set a date, and a later list entry
                // overrides an earlier one; the millisecond time is turned into a calendar date in
                // the device's time zone.
                if (sub.activeUntilMillisec > now) {
                    renewalDate = Instant.ofEpochMilli(sub.activeUntilMillisec).atZone(ZoneId.systemDefault()).toLocalDate()
                }

                if (sub.willRenew) {
                    // One renewing subscription is enough to treat the user as renewing.
                    willRenew = true
                }
                // Taken from the last entry whatever its status; a null sku counts as the monthly
                // plan.
                subLength = sub.sku ?: "wanderlust_premium_1_month" //default to 1_month
            }

            if (hasPremium) {
                binding.subscriptionDetails.visibility = View.VISIBLE
                binding.manageSubscriptionButton.visibility = View.VISIBLE
                binding.noSubscriptionMessage.visibility = View.GONE
                binding.getPremiumButton.visibility = View.GONE

                // Still active but not renewing: the text shows when access ends, and the
                // frequency, renewal date and change button are hidden. Example: expiry one week
                // ahead with willRenew false shows only the cancellation message with that date.
                if ((renewalDate != null) && (!willRenew)) {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_cancellation_date, renewalDate!!.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
                    binding.paymentFrequency.visibility = View.GONE
                    binding.renewalDate.visibility = View.GONE
                    binding.changeFrequency.visibility = View.GONE
                } else if ((renewalDate != null) && willRenew && (subLength == "wanderlust_premium_1_year")) {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_message)
                    binding.paymentFrequency.text = getString(R.string.payment_frequency_1_year)
                    binding.paymentFrequency.visibility = View.VISIBLE
                    binding.renewalDate.text = getString(R.string.renewal_date, renewalDate!!.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
                    binding.renewalDate.visibility = View.VISIBLE
                    binding.changeFrequency.visibility = View.VISIBLE
                } else if ((renewalDate != null) && willRenew && (subLength == "wanderlust_premium_6_months")) {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_message)
                    binding.paymentFrequency.text = getString(R.string.payment_frequency_6_months)
                    binding.paymentFrequency.visibility = View.VISIBLE
                    binding.renewalDate.text = getString(R.string.renewal_date, renewalDate!!.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
                    binding.renewalDate.visibility = View.VISIBLE
                    binding.changeFrequency.visibility = View.VISIBLE
                } else if ((renewalDate != null) && willRenew && (subLength == "wanderlust_premium_3_months")) {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_message)
                    binding.paymentFrequency.text = getString(R.string.payment_frequency_3_months)
                    binding.paymentFrequency.visibility = View.VISIBLE
                    binding.renewalDate.text = getString(R.string.renewal_date, renewalDate!!.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
                    binding.renewalDate.visibility = View.VISIBLE
                    binding.changeFrequency.visibility = View.VISIBLE
                } else if ((renewalDate != null) && willRenew) {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_message)
                    binding.paymentFrequency.text = getString(R.string.payment_frequency_monthly)
                    binding.paymentFrequency.visibility = View.VISIBLE
                    binding.renewalDate.text = getString(R.string.renewal_date, renewalDate!!.format(DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)))
                    binding.renewalDate.visibility = View.VISIBLE
                    binding.changeFrequency.visibility = View.VISIBLE
                } else {
                    binding.subscriptionDetails.text = getString(R.string.subscription_details_message)
                    binding.paymentFrequency.visibility = View.GONE
                    binding.renewalDate.visibility = View.GONE
                    binding.changeFrequency.visibility = View.GONE
                }
            } else {
                binding.subscriptionDetails.visibility = View.GONE
                // Cleared so old details are not left in the hidden view.
                binding.subscriptionDetails.text = null
                binding.manageSubscriptionButton.visibility = View.GONE
                binding.noSubscriptionMessage.visibility = View.VISIBLE
                binding.getPremiumButton.visibility = View.VISIBLE
            }
        }

        // Reads the current subscriptions value rather than receiving it, so the messages depend
        // on whatever list has been loaded when the issue flag changes.
        subscriptionViewModel.subscriptionIssue.observe(viewLifecycleOwner) { isAnySubscriptionInIssue ->
            if (isAnySubscriptionInIssue == true) {
                subscriptionViewModel.subscriptions.value?.forEach { sub: SubscriptionStatus ->
                    when {
                        isGracePeriod(sub) -> binding.gracePeriodMessage.visibility = View.VISIBLE
                        isTransferRequired(sub) -> binding.transferSubscriptionMessage.visibility = View.VISIBLE
                        isAccountHold(sub) -> binding.accountHoldMessage.visibility = View.VISIBLE
                        else -> binding.subscriptionIssueMessage.visibility = View.VISIBLE
                    }

                }
                binding.subscriptionIssueCard.visibility = View.VISIBLE
            } else {
                binding.subscriptionIssueCard.visibility = View.GONE
            }
        }

        binding.changeFrequency.setOnClickListener {
            var currentSub: String? = null
            // The sku of the last entitled subscription wins; if none is entitled, null goes to
            // the dialog.
            subscriptionViewModel.subscriptions.value?.forEach { sub ->
                if (sub.isEntitlementActive) {
                    currentSub = sub.sku
                }
            }

            showChangeSubscriptionDialog(currentSub)
        }

        binding.subscriptionIssueMessage.setOnClickListener {
            billingViewModel.openPlayStoreSubscriptions()
        }

        binding.gracePeriodMessage.setOnClickListener {
            billingViewModel.openPlayStoreSubscriptions()
        }

        binding.accountHoldMessage.setOnClickListener {
            // Account hold has its own view-model call, unlike the other issue messages, which
            // open the general subscriptions page.
            billingViewModel.openAccountHoldSubscription()
        }

        binding.transferSubscriptionMessage.setOnClickListener {
            showTransferSubscriptionDialog()
        }

        billingViewModel.openPlayStoreSubscriptionsEvent.observe(viewLifecycleOwner) {
                // The event carries a sku, which is put into the Play Store subscriptions URL
                // along with this app's package name.
                sku -> Timber.i("Viewing subscriptions on the Google Play Store")
            val url = String.format(
                "https://play.google.com/store/account/subscriptions?sku=%s&package=%s",
                sku,
                activity?.packageName
            )
            val webIntent = Intent(Intent.ACTION_VIEW)
            webIntent.data = Uri.parse(url)
            // Opens the URL in whatever app handles ACTION_VIEW for it.
            startActivity(webIntent)
        }

        userProfileViewModel.currentUser.observe(viewLifecycleOwner) { user ->
            if (user?.profilePhoto != null) {
                binding.name.text = user.displayName
                Glide.with(requireContext())
                        .load(user.profilePhoto)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            } else if (user != null) {
                binding.name.text = user.displayName
                Glide.with(requireContext())
                        .load(R.drawable.ic_blank_profile_picture)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            } else {
                binding.name.text = null
                Glide.with(requireContext())
                        .load(R.drawable.ic_blank_profile_picture)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .apply(RequestOptions().circleCrop())
                        .into(binding.profilePhoto)
            }
        }

        billingViewModel.purchaseUpdateEvent.observe(viewLifecycleOwner) { purchases ->
            Timber.v("purchase update event received by user profile fragment")

            // A null list is ignored; a list is handed to the host activity, which must be
            // MainActivity for the cast to hold.
            if (purchases != null) {
                (activity as MainActivity).registerPurchases(purchases)
            }
        }

        // Launching the billing flow needs an Activity, so the host activity is passed with the
        // flow parameters the event carries.
        billingViewModel.buyEvent.observe(viewLifecycleOwner) { it: BillingFlowParams ->
            Timber.v("buy event received by user profile fragment")
            val activity: Activity = requireActivity()
            billingViewModel.makePurchase(activity, it)
        }

        subscriptionViewModel.loading.observe(viewLifecycleOwner) { loading ->
            if (loading == true) {
                binding.subscriptionStatusProgress.visibility = View.VISIBLE
            } else {
                binding.subscriptionStatusProgress.visibility = View.GONE
            }
        }

        // listen for user name change dialog fragment to send new dialog value
        setFragmentResultListener("changeUserNameDialog") { _, bundle ->
            val newUserName = bundle.getString("userName")
            // A null or blank name only shows a toast and nothing is saved.
            if (!newUserName.isNullOrBlank()) {
                userProfileViewModel.updateUserName(newUserName)
            } else {
                Toast.makeText(context, getString(R.string.user_name_blank_error), Toast.LENGTH_SHORT).show()
            }
        }

        // listen for ChangeSubscriptionDialog fragment to send new subLength
        setFragmentResultListener("ChangeSubscriptionDialog") { _, bundle ->
            val newSub = bundle.getString("newSubLength")
            // Maps the returned sku to the matching purchase call; an unknown sku does nothing.
            if (newSub != null) {
                when (newSub) {
                    "wanderlust_premium_6_months" -> billingViewModel.buy6Months()
                    "wanderlust_premium_3_months" -> billingViewModel.buy3Months()
                    "wanderlust_premium_1_month" -> billingViewModel.buy1Month()
                    "wanderlust_premium_1_year" -> billingViewModel.buy1Year()
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {

        super.onCreateOptionsMenu(menu, inflater)

        inflater.inflate(R.menu.user_overflow_menu, menu)

        val restoreMenuItem = menu.findItem(R.id.restoreSubscription)

        // Tied to the view lifecycle, so the item's visibility follows premium status while the
        // view lives; null or false shows the restore item.
        subscriptionViewModel.hasPremium.observe(viewLifecycleOwner) { hasPremium ->
            restoreMenuItem.isVisible = hasPremium == null || !hasPremium
        }
    }

        override fun onOptionsItemSelected(item: MenuItem): Boolean {
            return when (item.itemId) {
                R.id.restoreSubscription -> {
                    // Reloads subscriptions; the observers in onViewCreated redraw the screen when
                    // new data arrives.
                    subscriptionViewModel.fetchSubscriptions()
                    true
                }
                android.R.id.home -> {
                    // Handles the toolbar Up button by going back in the navigation graph.
                    findNavController().navigateUp()
                    true
                }

                else -> super.onOptionsItemSelected(item)
            }
        }

    /**
     * Anchored to the tapped photo and aligned to its end edge.
     */
    private fun showPhotoPopupMenu(view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.gravity = Gravity.END
        popupMenu.inflate(R.menu.photo_popup_menu)
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.changePhoto -> {
                    selectImage()
                    true
                }
                R.id.deletePhoto -> {
                    // Passing null removes the photo; once currentUser reflects that, the observer
                    // shows the blank picture again.
                    userProfileViewModel.updateUserPhoto(null)
                    true
                }
                else -> false
            }
        }
        popupMenu.show()
    }

    /**
     * selectImage prompts the user to choose a picture from their file system
     */
    private fun selectImage() {
        Timber.v("Selecting Image")
        // create intent to get local picture and make resulting Uri visible to local application
        val selectIntent = Intent(Intent.ACTION_GET_CONTENT)
        // Any image MIME type is accepted.
        selectIntent.type = "image/*"

        // Only launch intent if there is at least one application that can handle it
        // Otherwise app would crash
        if (selectIntent.resolveActivity(packageManager) != null) {
            // The chosen image comes back through the callback registered in onViewCreated.
            startForResult.launch(selectIntent)
        }
    }

    /**
     * show dialog to change user name
     */
    private fun showChangeNameDialog() {
        // The current name, possibly null, prefills the dialog; the new name is read back by the
        // changeUserNameDialog result listener.
        val currentName = userProfileViewModel.currentUser.value?.displayName
        val changeNameDialog = ChangeSharedUserNameDialogFragment.newInstance(currentName)
        changeNameDialog.show(parentFragmentManager, "ChangeUserNameDialogFragment")
    }

    private fun showTransferSubscriptionDialog() {
        // Does nothing when the fragment has no context, so no dialog is built while detached.
        context?.let { thisContext: Context ->
            MaterialAlertDialogBuilder(thisContext, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.transfer_subscription_dialog_title)
                .setMessage(R.string.transfer_subscription_dialog_message)
                .setPositiveButton(R.string.transfer_subscription) { dialog, _ ->
                    subscriptionViewModel.transferSubscriptions()
                    // Transfer is asked for before the dialog closes; cancel just closes it.
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    private fun showChangeSubscriptionDialog(currentSub: String?) {
        // currentSub may be null when no subscription is entitled; the chosen plan returns through
        // the ChangeSubscriptionDialog result listener.
        val changesUserSubscriptionDialog = ChangeSubscriptionDialogFragment.newInstance(currentSub)
        changesUserSubscriptionDialog.show(parentFragmentManager, "ChangeSubscriptionDialogFragment")
    }
}
