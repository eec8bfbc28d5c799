/*
 * Drives a trip's home screen: a welcome card when there is no current trip, a sign-in prompt, a
 * share-trip prompt, a subscription-issue card, a countdown and budget summary, a list of balances
 * between trip members, and the list of today's expenses. onViewCreated binds each LiveData from
 * TodayViewModel and SubscriptionViewModel to the views. The helper methods re-read the latest
 * value of every input instead of using the observer's argument, so any observer may call them in
 * any order. Dismissed prompts are stored in the default SharedPreferences, and deletions come
 * back from a confirmation dialog as a fragment result. binding must be set in onCreateView before
 * any other method touches the views.
 */
package app.meldazo.wanderlust.fragments

import android.app.Activity
import android.content.SharedPreferences
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.SharedUserBalancesAdapter
import app.meldazo.wanderlust.adapters.TodaysExpensesAdapter
import app.meldazo.wanderlust.databinding.FragmentTodayBinding
import app.meldazo.wanderlust.subscriptions.isAccountHold
import app.meldazo.wanderlust.subscriptions.isGracePeriod
import app.meldazo.wanderlust.subscriptions.isTransferRequired
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.utils.formatCurrency
import app.meldazo.wanderlust.viewmodels.BillingViewModel
import app.meldazo.wanderlust.viewmodels.SubscriptionViewModel
import app.meldazo.wanderlust.viewmodels.TodayViewModel
import app.meldazo.wanderlust.viewmodels.factories.TodayViewModelFactory
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import timber.log.Timber
import java.time.LocalDate
import java.time.temporal.ChronoUnit

class TodayFragment : Fragment() {

    private lateinit var todayViewModel: TodayViewModel
    private lateinit var subscriptionViewModel: SubscriptionViewModel
    /**
     * Kept as a field, unlike the login flag, so that updateShareTripVisibility sees a dismissal
     * made by the button during the current view as well as the stored one.
     */
    private var shareTripViewDismissed = false
    /**
     * Set in onCreateView; any access before that throws UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentTodayBinding

    companion object {
        fun newInstance() = TodayFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        binding = FragmentTodayBinding.inflate(inflater, container, false)
        // Giving the binding a lifecycle owner lets LiveData used in the layout's binding
        // expressions refresh the views.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireNotNull throws IllegalArgumentException if the fragment is not attached to an
        // activity; the application is what TodayViewModelFactory takes.
        val application = requireNotNull(this.activity).application
        val sharedPref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Read once per view creation; the firebaseUser observer below uses this captured value,
        // while the dismiss button writes only the stored preference and hides the view.
        val loginViewDismissed: Boolean = sharedPref.getBoolean("loginViewDismissed", false)
        shareTripViewDismissed = sharedPref.getBoolean("shareTripViewDismissed", false)
        val viewModelFactory = TodayViewModelFactory(application)
        // Scoped to this fragment, so the same TodayViewModel instance survives configuration
        // changes and is not shared with other fragments.
        todayViewModel = ViewModelProvider(this, viewModelFactory).get(TodayViewModel::class.java)
        // These two view models use the default factory, unlike TodayViewModel, which needs the
        // application passed to its factory. The billing one is the activity's, so MainActivity
        // opens the Play Store page that the card's buttons ask for.
        subscriptionViewModel = ViewModelProvider(this).get(SubscriptionViewModel::class.java)
        val billingViewModel = ViewModelProvider(requireActivity()).get(BillingViewModel::class.java)

        // On null the budget and countdown views are hidden here; when there is a trip they are
        // left alone, because updateBudgetViews decides whether they show.
        todayViewModel.currentTripId.observe(viewLifecycleOwner, { currentTrip ->
            if (currentTrip == null) {
                binding.welcomeView.visibility = View.VISIBLE
                binding.budgetView.visibility = View.GONE
                binding.countdownView.visibility = View.GONE
                binding.todaysExpensesView.visibility = View.GONE
            } else {
                binding.welcomeView.visibility = View.GONE
                binding.todaysExpensesView.visibility = View.VISIBLE
            }
            updateShareTripVisibility()
        })

        // Each input of the share-trip prompt is observed only to trigger a full recompute, so the
        // result does not depend on which LiveData emits first.
        todayViewModel.isTripOwner.observe(viewLifecycleOwner, {
            updateShareTripVisibility()
        })

        todayViewModel.firebaseUser.observe(viewLifecycleOwner, { currentUser ->
            when {
                // A missing or anonymous user gets the sign-in prompt unless it was dismissed; the
                // second branch covers every signed-in, non-anonymous user.
                currentUser == null || currentUser.isAnonymous -> {
                    if (!loginViewDismissed) {
                        binding.loginView.visibility = View.VISIBLE
                    } else {
                        binding.loginView.visibility = View.GONE
                    }
                }
                currentUser != null -> {
                    binding.loginView.visibility = View.GONE
                }
            }
            // Both helpers read the current values of all their inputs, so calling them here keeps
            // the prompts in step after a sign-in or sign-out.
            updateSharedUserBalancesVisibility()
            updateShareTripVisibility()
        })

        subscriptionViewModel.hasPremium.observe(viewLifecycleOwner, {
            updateShareTripVisibility()
        })

        // One message is shown per subscription, and the first matching state wins in the order
        // grace period, transfer, account hold, then generic. Each change first hides the earlier
        // messages, so only the current ones show. If the subscription list is null, the card
        // appears with no message.
        subscriptionViewModel.subscriptionIssue.observe(viewLifecycleOwner, { hasSubscriptionIssue ->
            if (hasSubscriptionIssue != null && hasSubscriptionIssue) {
                binding.gracePeriodMessage.visibility = View.GONE
                binding.transferSubscriptionMessage.visibility = View.GONE
                binding.accountHoldMessage.visibility = View.GONE
                binding.subscriptionIssueMessage.visibility = View.GONE
                subscriptionViewModel.subscriptions.value?.forEach {
                    when {
                        it.isGracePeriod -> {
                            binding.gracePeriodMessage.visibility = View.VISIBLE
                        }
                        it.isTransferRequired -> {
                            binding.transferSubscriptionMessage.visibility = View.VISIBLE
                        }
                        it.isAccountHold -> {
                            binding.accountHoldMessage.visibility = View.VISIBLE
                        }
                        else -> {
                            binding.subscriptionIssueMessage.visibility = View.VISIBLE
                        }
                    }
                }
                binding.subscriptionIssueCard.visibility = View.VISIBLE
            } else {
                binding.subscriptionIssueCard.visibility = View.GONE
            }
        })

        // Grace-period and generic issues both lead to the Play Store subscription page; account
        // hold uses its own billing call, and transfer asks for confirmation first.
        binding.subscriptionIssueMessage.setOnClickListener {
            billingViewModel.openPlayStoreSubscriptions()
        }

        binding.gracePeriodMessage.setOnClickListener {
            billingViewModel.openPlayStoreSubscriptions()
        }

        binding.accountHoldMessage.setOnClickListener {
            billingViewModel.openAccountHoldSubscription()
        }

        binding.transferSubscriptionMessage.setOnClickListener {
            showTransferSubscriptionDialog()
        }

        todayViewModel.tripCompanionsExist.observe(viewLifecycleOwner, {
            updateShareTripVisibility()
        })

        binding.welcomeViewButton.setOnClickListener {
            it.findNavController().navigate(MainFragmentDirections.actionMainFragmentToTripEditorFragment())
        }

        // Registered during onViewCreated, before the fragment reaches STARTED, as the activity
        // result API requires; the launcher is captured by the login button's listener below.
        val signInLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val response = IdpResponse.fromResultIntent(result.data)
            if (result.resultCode == Activity.RESULT_OK) {
                Timber.v("Sign-in successful")
                // Asks the view model to refresh the user; the firebaseUser observer then reacts
                // to whatever it publishes.
                todayViewModel.updateCurrentUser()
            } else {
                // A merge conflict comes from the anonymous auto-upgrade enabled below: the
                // anonymous account could not be linked to a credential that already belongs to
                // another account, so that credential is handed to the view model.
                val isAnonymousMergeConflict = response != null && response.error?.errorCode == ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT
                if (isAnonymousMergeConflict) {
                    Timber.e("Sign-in failed: anonymous merge conflict")
                    val nonAnonymousCredential = response?.credentialForLinking
                    if (nonAnonymousCredential != null) {
                        todayViewModel.handleAnonymousMergeConflict(nonAnonymousCredential)
                    } else {
                        Timber.e("Could not handle anonymous merge conflict: nonAnonymousCredential is null")
                        Snackbar.make(binding.root, getString(R.string.login_error), Snackbar.LENGTH_SHORT)
                                .show()
                    }
                } else if (response?.error != null) {
                    Timber.e("Sign-in failed: ${response.error}")
                    Snackbar.make(binding.root, getString(R.string.login_error), Snackbar.LENGTH_SHORT)
                            .show()
                }
            }
        }

        binding.loginViewButton.setOnClickListener {
            // Login options to be displayed in FirebaseUI
            Timber.v("Creating sign-in intent")
            // Email, Google and Facebook sign-in are offered.
            val providers = arrayListOf(
                    AuthUI.IdpConfig.EmailBuilder().build(),
                    AuthUI.IdpConfig.GoogleBuilder().build(),
                    AuthUI.IdpConfig.FacebookBuilder().build())

            // Create and launch sign-in intent
            val signInIntent = AuthUI.getInstance()
                    .createSignInIntentBuilder()
                    .setAvailableProviders(providers)
                    .enableAnonymousUsersAutoUpgrade()
                    .setIsSmartLockEnabled(false)
                    .build()
            // enableAnonymousUsersAutoUpgrade makes a sign-in link to the current anonymous user,
            // which is why the result handler deals with merge conflicts; Smart Lock is turned off
            // so no saved credential is offered or stored.
            signInLauncher.launch(signInIntent)
        }

        binding.loginDismissButton.setOnClickListener {
            // apply writes the flag in the background; later views read true in onViewCreated and
            // start with the prompt hidden.
            sharedPref.edit().putBoolean("loginViewDismissed", true).apply()
            binding.loginView.visibility = View.GONE
        }

        binding.shareTripViewButton.setOnClickListener {
            // Does nothing when there is no current trip; otherwise the trip's id is passed to the
            // companions screen.
            todayViewModel.currentTripId.value?.tripId?.let { currentTripId ->
                findNavController().navigate(MainFragmentDirections.actionMainFragmentToTripCompanionsFragment(currentTripId))
            }
        }

        binding.shareTripDismissButton.setOnClickListener {
            // Both the stored preference and the field are set, so the prompt stays hidden in this
            // view even when another observer recomputes it, and in later views too.
            sharedPref.edit().putBoolean("shareTripViewDismissed", true).apply()
            shareTripViewDismissed = true
            binding.shareTripView.visibility = View.GONE
        }

        // Both totals feed one method that reads each from the view model, so whichever arrives
        // first, the summary is rebuilt from the latest pair.
        todayViewModel.tripTotalSpent.observe(viewLifecycleOwner, {
            updateBudgetViews()
        })

        todayViewModel.todayTotalSpent.observe(viewLifecycleOwner, {
            updateBudgetViews()
        })

        // Tapping a balance row opens debt settlement for the whole trip; the row's fromUserId is
        // not passed on, and nothing happens without a current trip.
        val adapter = SharedUserBalancesAdapter { fromUserId ->
            todayViewModel.currentTripId.value?.tripId?.let { tripId ->
                findNavController().navigate(MainFragmentDirections.actionMainFragmentToDebtSettlementFragment(tripId))
            }
        }
        binding.sharedUserBalancesRecyclerView.layoutManager = LinearLayoutManager(activity)
        binding.sharedUserBalancesRecyclerView.adapter = adapter

        todayViewModel.sharedUserBalances.observe(viewLifecycleOwner, {
            // The visibility check reads sharedUserBalances.value, which already holds this list.
            adapter.submitList(it)
            updateSharedUserBalancesVisibility()
        })

        binding.balancesExpandCollapseButton.setOnClickListener {
            todayViewModel.expandCollapseBalances()
        }

        todayViewModel.minimiseBalances.observe(viewLifecycleOwner, {
            // Only the expanded or collapsed state changed, not the list, so every row is rebound
            // rather than a new list submitted.
            binding.sharedUserBalancesRecyclerView.adapter?.notifyDataSetChanged()
            updateSharedUserBalancesVisibility()
        })

        // The first callback opens the tapped expense in the editor; the second gets the expense
        // and its row view, which anchors the popup menu.
        val convertedExpensesAdapter = TodaysExpensesAdapter({
            findNavController().navigate(MainFragmentDirections.actionMainFragmentToExpenseEditorFragment(it.expenseId))
        }, { expense, view ->
            showExpensePopupMenu(expense.expenseId, expense.refund, view)
        })
        binding.todaysExpensesRecyclerView.layoutManager = LinearLayoutManager(activity)
        val dividerItemDecoration = DividerItemDecoration(
                binding.todaysExpensesRecyclerView.context,
                DividerItemDecoration.VERTICAL
        )
        binding.todaysExpensesRecyclerView.addItemDecoration(dividerItemDecoration)
        binding.todaysExpensesRecyclerView.adapter = convertedExpensesAdapter

        todayViewModel.todaysExpenses.observe(viewLifecycleOwner, { expenses ->
            val isExpensesEmpty = expenses.isNullOrEmpty()
            // A null or empty list hides the recycler but leaves the adapter's previous items in
            // it; they are replaced by the next non-empty list.
            if (isExpensesEmpty) {
                binding.todaysExpensesRecyclerView.visibility = View.GONE
                binding.expensesEmptyView.visibility = View.VISIBLE
            } else {
                convertedExpensesAdapter.submitList(expenses)
                binding.todaysExpensesRecyclerView.visibility = View.VISIBLE
                binding.expensesEmptyView.visibility = View.GONE
            }
        })

        // The KTX extension registers on parentFragmentManager, the same manager
        // showDeleteAlertDialog shows the dialog on, so a result set under this key there reaches
        // here; a missing or blank objectId deletes nothing.
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            bundle.getString("objectId")?.let { objectId ->
                if (!objectId.isBlank()) {
                    todayViewModel.deleteExpense(objectId)
                }
            }
        }
    }

    /**
     * Anchored to the tapped row and aligned to its end edge; the refund entry is hidden for an
     * expense that is already a refund, so a refund cannot itself be refunded from this menu.
     */
    private fun showExpensePopupMenu(expenseId: String, refund: Boolean, view: View) {
        val popup = PopupMenu(context, view)
        popup.gravity = Gravity.END
        popup.inflate(R.menu.expense_popup_menu)
        popup.menu.findItem(R.id.addRefund).isVisible = !refund
        // Returning true marks the click as handled; an unknown item returns false.
        popup.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.editExpense -> {
                    // Passing only the expense id opens it for editing, while the refund entry
                    // below passes null in that place instead.
                    findNavController().navigate(MainFragmentDirections.actionMainFragmentToExpenseEditorFragment(expenseId))
                    true
                }
                R.id.addRefund -> {
                    // The expense being refunded is passed as the second argument
                    findNavController().navigate(MainFragmentDirections.actionMainFragmentToExpenseEditorFragment(null, expenseId))
                    true
                }
                R.id.deleteExpense -> {
                    showDeleteAlertDialog(expenseId)
                    true
                }
                else -> false
            }
        }
        popup.show()
    }

    private fun showDeleteAlertDialog(expenseId: String) {
        // The dialog gets the message resource and the expense id; the listener in onViewCreated
        // expects the id back under "objectId".
        DeleteAlertDialogFragment.newInstance(
            R.string.delete_expense_message,
            expenseId
        ).show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    private fun showTransferSubscriptionDialog() {
        // Without an attached context no dialog is shown; the transfer starts only from the
        // positive button, and both buttons dismiss the dialog.
        context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                .setTitle(R.string.transfer_subscription_dialog_title)
                .setMessage(R.string.transfer_subscription_dialog_message)
                .setPositiveButton(R.string.transfer_subscription) { dialog, _ ->
                    subscriptionViewModel.transferSubscriptions()
                    dialog.dismiss()
                }
                .setNegativeButton(R.string.cancel) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    /**
     * Tests run in order and the first match wins: a dismissal or existing companions always hide
     * the prompt; otherwise it shows only for a signed-in, non-anonymous owner of a current trip
     * who has premium. Unset LiveData values count as false, so, for example, the prompt stays
     * hidden until hasPremium first emits true.
     */
    internal fun updateShareTripVisibility() {
        val currentUser = todayViewModel.firebaseUser.value
        val currentTripId = todayViewModel.currentTripId.value
        val isTripOwner = todayViewModel.isTripOwner.value ?: false
        val tripCompanionsExist = todayViewModel.tripCompanionsExist.value ?: false
        val hasPremium = subscriptionViewModel.hasPremium.value ?: false
        if (shareTripViewDismissed) {
            binding.shareTripView.visibility = View.GONE
        } else if (tripCompanionsExist) {
            binding.shareTripView.visibility = View.GONE
        } else if (currentUser != null && !currentUser.isAnonymous && currentTripId != null && isTripOwner && hasPremium) {
            binding.shareTripView.visibility = View.VISIBLE
        } else {
            binding.shareTripView.visibility = View.GONE
        }
    }

    /**
     * Balances show only with premium and at least one balance; an unset premium value or a null
     * list hides them.
     */
    internal fun updateSharedUserBalancesVisibility() {
        val sharedUserBalances = todayViewModel.sharedUserBalances.value
        val hasPremium = subscriptionViewModel.hasPremium.value ?: false
        if (hasPremium && !sharedUserBalances.isNullOrEmpty()) {
            binding.sharedUserBalancesView.visibility = View.VISIBLE
        } else {
            binding.sharedUserBalancesView.visibility = View.GONE
        }
    }

    /**
     * Picks one of three phases by comparing today with the trip dates, then chooses the budget
     * rows from which totals and budgets exist; it does nothing while currentTrip has no value.
     */
    private fun updateBudgetViews() {
        todayViewModel.currentTrip.value?.apply {
            // The elvis binds before the comparison, so a missing start date compares today with
            // tomorrow and counts as pre-trip; a trip with no dates therefore always takes the
            // pre-trip branch, since that branch is tested first.
            val isPreTrip = LocalDate.now() < this.tripStart ?: LocalDate.now().plusDays(1L)
            // A missing end date compares today with tomorrow, which is false, so an open-ended
            // trip is never post-trip.
            val isPostTrip = LocalDate.now() > this.tripEnd ?: LocalDate.now().plusDays(1L)
            val todaysTotalSpent = todayViewModel.todayTotalSpent.value
            val tripTotalSpent = todayViewModel.tripTotalSpent.value
            Timber.v("todays today spent = $todaysTotalSpent, trip total spent = $tripTotalSpent")
            when {
                isPreTrip -> { // The user is planning a trip
                    if (this.tripStart == null) { // Trip start date hasn't been entered
                        binding.countdownText.text = null
                        binding.countdownView.visibility = View.GONE
                    } else {
                        // Counts whole days from today: a start three days away gives 3 and the
                        // numbered countdown, and a start tomorrow gives 1 and its own text.
                        val daysUntilTrip = ChronoUnit.DAYS.between(LocalDate.now(), this.tripStart)
                        Timber.v("days until trip starts is $daysUntilTrip")
                        when {
                            daysUntilTrip > 1L -> {
                                binding.countdownText.text = getString(R.string.countdown_text, daysUntilTrip)
                                binding.countdownView.visibility = View.VISIBLE
                            }
                            daysUntilTrip == 1L -> {
                                binding.countdownText.text = getString(R.string.countdown_text_tomorrow)
                                binding.countdownView.visibility = View.VISIBLE
                            }
                            else -> {
                                binding.countdownText.text = null
                                binding.countdownView.visibility = View.GONE
                            }
                        }
                    }
                    // Before the trip the list gets the pre-trip label; the other two phases set
                    // the today label.
                    binding.todaysExpensesLabel.text = getString(R.string.pre_trip_expenses)
                    // Before the trip only the trip totals matter, so the today rows are either
                    // hidden or reused for the trip total.
                    if (tripTotalSpent != null) {
                        binding.budgetView.visibility = View.VISIBLE
                        if (tripTotalSpent.tripBudget != null) { // The user has entered trip budget
                            binding.todaySpentLabel.visibility = View.GONE
                            binding.todaySpent.visibility = View.GONE
                            binding.todayRemainingLabel.visibility = View.GONE
                            binding.todayRemaining.visibility = View.GONE
                            binding.totalSpent.text = getString(
                                R.string.total_spent,
                                tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalRemaining.text = getString(
                                R.string.total_remaining,
                                (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent).formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            // The bar shows the spent share of the budget in percent, truncated by
                            // toInt: spending 200 of 500 leaves 300 / 500 = 0.6, and 1 - 0.6 = 0.4
                            // times 100 gives progress 40.
                            binding.totalSpentBar.progress =
                                (100 * (1 - (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent) / (tripTotalSpent.tripBudget!!))).toInt()
                            binding.totalSpentLabel.visibility = View.VISIBLE
                            binding.totalSpent.visibility = View.VISIBLE
                            binding.totalRemaining.visibility = View.VISIBLE
                            binding.totalSpentBar.visibility = View.VISIBLE
                        } else { // The user has NOT entered trip budget
                            // Without a trip budget the today-spent slot is reused to show the
                            // trip's total under a different label, and every total row is hidden.
                            binding.todayRemainingLabel.visibility = View.GONE
                            binding.todayRemaining.visibility = View.GONE
                            binding.todaySpentLabel.text = getString(R.string.total_spent_budget_block)
                            binding.todaySpent.text = tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            binding.todaySpentLabel.visibility = View.VISIBLE
                            binding.todaySpent.visibility = View.VISIBLE
                            binding.totalSpentLabel.visibility = View.GONE
                            binding.totalSpent.visibility = View.GONE
                            binding.totalRemaining.visibility = View.GONE
                            binding.totalSpentBar.visibility = View.GONE
                        }
                    } else { // The user hasn't entered any expenses at all
                        binding.budgetView.visibility = View.GONE
                    }
                }
                // Same layout as before the trip, except that the countdown is always hidden and
                // the list keeps the today label.
                isPostTrip -> { // The user's trip is finished
                    binding.countdownText.text = null
                    binding.countdownView.visibility = View.GONE
                    binding.todaysExpensesLabel.text = getString(R.string.todays_expenses_label)
                    if (tripTotalSpent != null) {
                        binding.budgetView.visibility = View.VISIBLE
                        if (tripTotalSpent.tripBudget != null) { // The user has entered trip budget
                            binding.todaySpentLabel.visibility = View.GONE
                            binding.todaySpent.visibility = View.GONE
                            binding.todayRemainingLabel.visibility = View.GONE
                            binding.todayRemaining.visibility = View.GONE
                            binding.totalSpent.text = getString(
                                    R.string.total_spent,
                                    tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalRemaining.text = getString(
                                R.string.total_remaining,
                                (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent).formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalSpentBar.progress =
                                (100 * (1 - (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent) / (tripTotalSpent.tripBudget!!))).toInt()
                            binding.totalSpentLabel.visibility = View.VISIBLE
                            binding.totalSpent.visibility = View.VISIBLE
                            binding.totalRemaining.visibility = View.VISIBLE
                            binding.totalSpentBar.visibility = View.VISIBLE
                        } else { // The user has NOT entered trip budget
                            binding.todayRemainingLabel.visibility = View.GONE
                            binding.todayRemaining.visibility = View.GONE
                            binding.todaySpentLabel.text = getString(R.string.total_spent_budget_block)
                            binding.todaySpent.text = tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            binding.todaySpentLabel.visibility = View.VISIBLE
                            binding.todaySpent.visibility = View.VISIBLE
                            binding.totalSpentLabel.visibility = View.GONE
                            binding.totalSpent.visibility = View.GONE
                            binding.totalRemaining.visibility = View.GONE
                            binding.totalSpentBar.visibility = View.GONE
                        }
                    } else { // The user hasn't entered any expenses at all
                        binding.budgetView.visibility = View.GONE
                    }
                }
                else -> { // The trip is currently in progress
                    binding.countdownText.text = null
                    binding.countdownView.visibility = View.GONE
                    binding.todaysExpensesLabel.text = getString(R.string.todays_expenses_label)
                    // During the trip both totals must be loaded before the summary shows; today's
                    // spending always appears, and the other rows depend on which of the two
                    // budgets exist.
                    if (todaysTotalSpent != null && tripTotalSpent != null) {
                        binding.budgetView.visibility = View.VISIBLE
                        binding.todaySpentLabel.text = getString(R.string.spent_today)
                        binding.todaySpent.text = todaysTotalSpent.todaySpent.formatCurrency(todaysTotalSpent.homeCurrency)
                        binding.todaySpentLabel.visibility = View.VISIBLE
                        binding.todaySpent.visibility = View.VISIBLE
                        // With both budgets, today's remaining amount shows alongside the trip's
                        // total, remaining amount and bar.
                        if (todaysTotalSpent.todayBudget != null && tripTotalSpent.tripBudget != null) {
                            binding.todayRemainingLabel.text = getString(R.string.remaining)
                            // Goes negative when today's spending passes the daily budget: a
                            // budget of 50 and spending of 70 pass -20 to formatCurrency.
                            binding.todayRemaining.text = (todaysTotalSpent.todayBudget!! - todaysTotalSpent.todaySpent).formatCurrency(
                                todaysTotalSpent.homeCurrency
                            )
                            binding.todayRemainingLabel.visibility = View.VISIBLE
                            binding.todayRemaining.visibility = View.VISIBLE
                            binding.totalSpent.text = getString(
                                    R.string.total_spent,
                                    tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalRemaining.text = getString(
                                R.string.total_remaining,
                                (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent).formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalSpentBar.progress =
                                (100 * (1 - (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent) / (tripTotalSpent.tripBudget!!))).toInt()
                            binding.totalSpentLabel.visibility = View.VISIBLE
                            binding.totalSpent.visibility = View.VISIBLE
                            binding.totalRemaining.visibility = View.VISIBLE
                            binding.totalSpentBar.visibility = View.VISIBLE
                        } else if (todaysTotalSpent.todayBudget != null && tripTotalSpent.tripBudget == null) {
                            binding.todayRemainingLabel.text = getString(R.string.remaining)
                            binding.todayRemaining.text = (todaysTotalSpent.todayBudget!! - todaysTotalSpent.todaySpent).formatCurrency(
                                todaysTotalSpent.homeCurrency
                            )
                            binding.todayRemainingLabel.visibility = View.VISIBLE
                            binding.todayRemaining.visibility = View.VISIBLE
                            binding.totalSpent.text = getString(
                                    R.string.total_spent,
                                    tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalSpentLabel.visibility = View.VISIBLE
                            binding.totalSpent.visibility = View.VISIBLE
                            binding.totalRemaining.visibility = View.GONE
                            binding.totalSpentBar.visibility = View.GONE
                        } else if (todaysTotalSpent.todayBudget == null && tripTotalSpent.tripBudget != null) {
                            binding.todayRemainingLabel.text = getString(R.string.total_spent_budget_block)
                            binding.todayRemaining.text = tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            binding.todayRemainingLabel.visibility = View.VISIBLE
                            binding.todayRemaining.visibility = View.VISIBLE
                            binding.totalSpent.text = getString(
                                    R.string.total_spent,
                                    tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalRemaining.text = getString(
                                R.string.total_remaining,
                                (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent).formatCurrency(tripTotalSpent.homeCurrency)
                            )
                            binding.totalSpentBar.progress =
                                (100 * (1 - (tripTotalSpent.tripBudget!! - tripTotalSpent.totalSpent) / (tripTotalSpent.tripBudget!!))).toInt()
                            binding.totalSpentLabel.visibility = View.VISIBLE
                            binding.totalSpent.visibility = View.VISIBLE
                            binding.totalRemaining.visibility = View.VISIBLE
                            binding.totalSpentBar.visibility = View.VISIBLE
                        } else { // todaysTotalSpent.todayBudget == null && tripTotalSpent.tripBudget == null
                            // With neither budget, the today-remaining slot shows the trip total
                            // and all trip rows are hidden.
                            binding.todayRemainingLabel.text = getString(R.string.total_spent_budget_block)
                            binding.todayRemaining.text = tripTotalSpent.totalSpent.formatCurrency(tripTotalSpent.homeCurrency)
                            binding.todayRemainingLabel.visibility = View.VISIBLE
                            binding.todayRemaining.visibility = View.VISIBLE
                            binding.totalSpentLabel.visibility = View.GONE
                            binding.totalSpent.visibility = View.GONE
                            binding.totalRemaining.visibility = View.GONE
                            binding.totalSpentBar.visibility = View.GONE
                        }
                    } else { // The user hasn't entered any expenses at all
                        binding.budgetView.visibility = View.GONE
                    }
                }
            }
        }
    }
}
