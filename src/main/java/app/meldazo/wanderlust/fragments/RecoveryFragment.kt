/*
 * Lets the user pick a kind of deleted record from a spinner, search for deleted records of that
 * kind through RecoveryViewModel, browse the results in one of four lists and restore a chosen
 * record after confirming. The search button clears the view model's recovered and restored state
 * and starts one of four searches. Each result LiveData is observed, and every non-null list it
 * emits hides the progress bar, fills the matching adapter and shows only that list or the empty
 * view. Tapping a row opens a dialog whose positive button clears the restored state, shows the
 * progress bar and starts the restore. Success and error LiveData then hide the bar and show a
 * toast, and onStop clears both kinds of state.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.DeletedDebtSettlementsAdapter
import app.meldazo.wanderlust.adapters.DeletedExpensesAdapter
import app.meldazo.wanderlust.adapters.DeletedPaymentMethodsAdapter
import app.meldazo.wanderlust.adapters.DeletedTripsAdapter
import app.meldazo.wanderlust.databinding.FragmentRecoveryBinding
import app.meldazo.wanderlust.firebase.FirestoreDebtSettlement
import app.meldazo.wanderlust.firebase.FirestoreExpense
import app.meldazo.wanderlust.firebase.FirestorePayment
import app.meldazo.wanderlust.firebase.FirestoreTrip
import app.meldazo.wanderlust.viewmodels.RecoveryViewModel
import app.meldazo.wanderlust.viewmodels.factories.RecoveryViewModelFactory
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Both lateinit fields must be assigned before use: binding in onCreateView and recoveryViewModel
 * in onViewCreated. The dialogs and onStop read recoveryViewModel, so they depend on onViewCreated
 * having already run.
 */
class RecoveryFragment : Fragment() {
    /**
     * Assigned in onCreateView; every click listener and observer below changes visibility through
     * it.
     */
    private lateinit var binding: FragmentRecoveryBinding
    /**
     * Obtained in onViewCreated from a provider scoped to this fragment, so all observers and
     * dialog callbacks share one instance.
     */
    private lateinit var recoveryViewModel: RecoveryViewModel

    /**
     * The view is inflated with attachToParent false because the fragment attaches the returned
     * root itself. Binding lifecycleOwner is set to viewLifecycleOwner, so layout bindings follow
     * the view's lifecycle rather than the fragment's. setHasOptionsMenu(true) opts this fragment
     * into options menu callbacks.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentRecoveryBinding.inflate(inflater,container,false)
        binding.lifecycleOwner = viewLifecycleOwner
        setHasOptionsMenu(true)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // requireNotNull throws if the fragment is not attached to an activity; the application
        // object is what the factory receives.
        val application = requireNotNull(this.activity).application
        val viewModelFactory = RecoveryViewModelFactory(application)
        // ViewModelProvider scoped to this fragment returns the same RecoveryViewModel on later
        // calls for the same fragment, so search results outlive a recreated view.
        recoveryViewModel = ViewModelProvider(this, viewModelFactory)
            .get(RecoveryViewModel::class.java)

        // The spinner's entries come from the recovery_data_types array, but the search listener
        // compares the selected text with four separate string resources. Those strings must match
        // array entries exactly, or a selection falls through to the toast branch.
        val spinner: Spinner = binding.recoveryDataTypeSpinner

        // Create an ArrayAdapter using the string array and the spinner item layout
        ArrayAdapter.createFromResource(
                requireContext(),
                R.array.recovery_data_types,
                R.layout.spinner_item
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            // Apply the adapter to the spinner
            spinner.adapter = adapter
        }

        // Both clear calls run before any search, so results or restore flags from an earlier
        // search are reset before the next one starts. The selected item's text picks the search:
        // if it equals the expense string, only searchForDeletedExpenses runs. Text matching none
        // of the four strings only shows a toast, and the progress bar stays hidden.
        binding.searchButton.setOnClickListener {
            recoveryViewModel.clearRecoveredData()
            recoveryViewModel.clearRestoredData()
            when (spinner.selectedItem.toString()) {
                getString(R.string.recovery_data_type_trip) -> {
                    // The progress bar shown here is hidden again only by the matching result
                    // observer or by the recoveredDataError observer.
                    binding.recoveryProgressBar.visibility = View.VISIBLE
                    recoveryViewModel.searchForDeletedTrips()
                }
                getString(R.string.recovery_data_type_expense) -> {
                    binding.recoveryProgressBar.visibility = View.VISIBLE
                    recoveryViewModel.searchForDeletedExpenses()
                }
                getString(R.string.recovery_data_type_debt_settlement) -> {
                    binding.recoveryProgressBar.visibility = View.VISIBLE
                    recoveryViewModel.searchForDeletedDebtSettlements()
                }
                getString(R.string.recovery_data_type_payment_method) -> {
                    binding.recoveryProgressBar.visibility = View.VISIBLE
                    recoveryViewModel.searchForDeletedPaymentMethods()
                }
                else -> Toast.makeText(context, R.string.recovery_no_data_type_selected, Toast.LENGTH_SHORT).show()
            }
        }

        // All four result lists are set up the same way: a row tap opens that type's restore
        // dialog, and the list uses a vertical linear layout with dividers.
        val tripSearchResultsRecyclerView = binding.recoveryTripSearchResults
        // A tap only opens a confirmation dialog; nothing is restored until the positive button is
        // pressed.
        val deletedTripsAdapter = DeletedTripsAdapter { deletedTrip ->
            showRestoreTripAlertDialog(deletedTrip)
        }
        // Each list uses a vertical LinearLayoutManager plus a vertical DividerItemDecoration, so
        // rows stack with a line between them.
        tripSearchResultsRecyclerView.layoutManager = LinearLayoutManager(activity)
        tripSearchResultsRecyclerView.addItemDecoration(DividerItemDecoration(tripSearchResultsRecyclerView.context, DividerItemDecoration.VERTICAL))
        tripSearchResultsRecyclerView.adapter = deletedTripsAdapter
        // A null emission is skipped by let, so the bar and the lists stay as they are. Any
        // non-null list hides the progress bar and goes to the trip adapter, even if it is empty.
        recoveryViewModel.recoveredTrips.observe(viewLifecycleOwner, { trips ->
            trips?.let {
                binding.recoveryProgressBar.visibility = View.GONE
                deletedTripsAdapter.submitList(trips)

                // When no matching deleted trips are found, show message
                if(trips.isEmpty()){
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.VISIBLE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
                else{
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.VISIBLE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.GONE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
            }
        })

        // Same pattern as trips: a tap only opens the expense confirmation dialog.
        val expenseSearchResultsRecyclerView = binding.recoveryExpenseSearchResults
        val deletedExpensesAdapter = DeletedExpensesAdapter { deletedExpense ->
            showRestoreExpenseAlertDialog(deletedExpense)
        }
        expenseSearchResultsRecyclerView.layoutManager = LinearLayoutManager(activity)
        expenseSearchResultsRecyclerView.addItemDecoration(DividerItemDecoration(expenseSearchResultsRecyclerView.context, DividerItemDecoration.VERTICAL))
        expenseSearchResultsRecyclerView.adapter = deletedExpensesAdapter
        // Mirrors the trip observer, except that a non-empty result makes only the expense list
        // visible and hides the other three.
        recoveryViewModel.recoveredExpenses.observe(viewLifecycleOwner, { expenses ->
            expenses?.let {
                binding.recoveryProgressBar.visibility = View.GONE
                deletedExpensesAdapter.submitList(expenses)

                // When no matching deleted expenses are found, show message
                if(expenses.isEmpty()){
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.VISIBLE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
                else{
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.VISIBLE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.GONE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
            }
        })

        // Same pattern as trips: a tap only opens the debt settlement confirmation dialog.
        val debtSettlementSearchResultsRecyclerView = binding.recoveryDebtSettlementSearchResults
        val deletedDebtSettlementsAdapter = DeletedDebtSettlementsAdapter { deletedDebtSettlement ->
            showRestoreDebtSettlementAlertDialog(deletedDebtSettlement)
        }
        debtSettlementSearchResultsRecyclerView.layoutManager = LinearLayoutManager(activity)
        debtSettlementSearchResultsRecyclerView.addItemDecoration(DividerItemDecoration(debtSettlementSearchResultsRecyclerView.context, DividerItemDecoration.VERTICAL))
        debtSettlementSearchResultsRecyclerView.adapter = deletedDebtSettlementsAdapter
        // Mirrors the trip observer, except that a non-empty result makes only the debt settlement
        // list visible.
        recoveryViewModel.recoveredDebtSettlements.observe(viewLifecycleOwner, { debtSettlements ->
            debtSettlements?.let {
                binding.recoveryProgressBar.visibility = View.GONE
                deletedDebtSettlementsAdapter.submitList(debtSettlements)

                // When no matching deleted debt settlements are found, show message
                if(debtSettlements.isEmpty()){
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.VISIBLE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
                else{
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.VISIBLE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.GONE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
            }
        })

        // Same pattern as trips: a tap only opens the payment method confirmation dialog.
        val paymentMethodSearchResultsRecyclerView = binding.recoveryPaymentMethodSearchResults
        val deletedPaymentMethodsAdapter = DeletedPaymentMethodsAdapter { deletedPaymentMethod ->
            showRestorePaymentMethodAlertDialog(deletedPaymentMethod)
        }
        paymentMethodSearchResultsRecyclerView.layoutManager = LinearLayoutManager(activity)
        paymentMethodSearchResultsRecyclerView.addItemDecoration(DividerItemDecoration(paymentMethodSearchResultsRecyclerView.context, DividerItemDecoration.VERTICAL))
        paymentMethodSearchResultsRecyclerView.adapter = deletedPaymentMethodsAdapter
        // Mirrors the trip observer, except that a non-empty result makes only the payment method
        // list visible.
        recoveryViewModel.recoveredPaymentMethods.observe(viewLifecycleOwner, { paymentMethods ->
            paymentMethods?.let {
                binding.recoveryProgressBar.visibility = View.GONE
                deletedPaymentMethodsAdapter.submitList(paymentMethods)

                // When no matching deleted payment methods are found, show message
                if(paymentMethods.isEmpty()){
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.GONE
                    binding.recoveryEmptyView.visibility = View.VISIBLE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
                else{
                    binding.recoverySearchResultsLabel.visibility = View.VISIBLE
                    binding.recoveryTripSearchResults.visibility = View.GONE
                    binding.recoveryExpenseSearchResults.visibility = View.GONE
                    binding.recoveryDebtSettlementSearchResults.visibility = View.GONE
                    binding.recoveryPaymentMethodSearchResults.visibility = View.VISIBLE
                    binding.recoveryEmptyView.visibility = View.GONE
                    binding.recoverySearchContainer.visibility = View.VISIBLE
                }
            }
        })

        // Only a true value acts here: it hides the bar started by the restore dialog and shows a
        // toast. Null and false are ignored. This toast uses LENGTH_LONG, while the other three
        // success toasts use LENGTH_SHORT.
        recoveryViewModel.tripRestored.observe(viewLifecycleOwner, { restoredTrip ->
            if(restoredTrip != null && restoredTrip){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.trip_restored, Toast.LENGTH_LONG).show()
            }
        })

        // Same rule as tripRestored: only true hides the bar and shows the expense toast.
        recoveryViewModel.expenseRestored.observe(viewLifecycleOwner, { restoredExpense ->
            if(restoredExpense != null && restoredExpense){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.expense_restored, Toast.LENGTH_SHORT).show()
            }
        })

        // Same rule: only true hides the bar and shows the debt settlement toast.
        recoveryViewModel.debtSettlementRestored.observe(viewLifecycleOwner, { restoredDebtSettlement ->
            if(restoredDebtSettlement != null && restoredDebtSettlement){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.debt_settlement_restored, Toast.LENGTH_SHORT).show()
            }
        })

        // Same rule: only true hides the bar and shows the payment method toast.
        recoveryViewModel.paymentMethodRestored.observe(viewLifecycleOwner, { restoredPaymentMethod ->
            if(restoredPaymentMethod != null && restoredPaymentMethod){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.payment_method_restored, Toast.LENGTH_SHORT).show()
            }
        })

        // One error flag covers all four search types, so the message is the same whichever search
        // failed. A true value hides the bar; null and false do nothing.
        recoveryViewModel.recoveredDataError.observe(viewLifecycleOwner, { error ->
            if(error != null && error){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.data_recovery_search_failed, Toast.LENGTH_LONG).show()
            }
        })

        // Each restore type has its own error LiveData and message. Only true hides the bar and
        // shows the failure toast.
        recoveryViewModel.restoreTripError.observe(viewLifecycleOwner, { error ->
            if(error != null && error){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.trip_recovery_failed, Toast.LENGTH_LONG).show()
            }
        })

        // Same rule for a failed expense restore.
        recoveryViewModel.restoreExpenseError.observe(viewLifecycleOwner, { error ->
            if(error != null && error){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.expense_recovery_failed, Toast.LENGTH_LONG).show()
            }
        })

        // Same rule for a failed debt settlement restore.
        recoveryViewModel.restoreDebtSettlementError.observe(viewLifecycleOwner, { error ->
            if(error != null && error){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.debt_settlement_recovery_failed, Toast.LENGTH_LONG).show()
            }
        })

        // Same rule for a failed payment method restore.
        recoveryViewModel.restorePaymentMethodError.observe(viewLifecycleOwner, { error ->
            if(error != null && error){
                binding.recoveryProgressBar.visibility = View.GONE
                Toast.makeText(context, R.string.payment_method_recovery_failed, Toast.LENGTH_LONG).show()
            }
        })
    }

    /**
     * The dialog is built only when context is non-null. When the fragment is detached, the
     * builder is null, the safe calls below skip create and show, and the tap does nothing. The
     * positive button clears restored state before restoring, so a true flag left from an earlier
     * restore is reset before this one starts. The progress bar is shown before the restore call
     * and hidden by the tripRestored or restoreTripError observer. Cancel only dismisses, so
     * nothing is changed.
     */
    private fun showRestoreTripAlertDialog(firestoreTrip: FirestoreTrip){
        val alertDialogBuilder = context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.recover_selected_trip)
                    .setPositiveButton(R.string.restore) { dialog, _ ->
                        recoveryViewModel.clearRestoredData()
                        binding.recoveryProgressBar.visibility = View.VISIBLE
                        recoveryViewModel.restoreTrip(firestoreTrip)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        // create and show run through safe calls, so a null builder from a missing context means
        // no dialog and no error.
        val dialog = alertDialogBuilder?.create()
        dialog?.show()
    }

    /**
     * Same flow as the trip dialog: clear restored state, show the bar, call restoreExpense with
     * the tapped item, and dismiss. The expense observers hide the bar.
     */
    private fun showRestoreExpenseAlertDialog(firestoreExpense: FirestoreExpense){
        val alertDialogBuilder = context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.recover_selected_expense)
                    .setPositiveButton(R.string.restore) { dialog, _ ->
                        recoveryViewModel.clearRestoredData()
                        binding.recoveryProgressBar.visibility = View.VISIBLE
                        recoveryViewModel.restoreExpense(firestoreExpense)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        val dialog = alertDialogBuilder?.create()
        dialog?.show()
    }

    /**
     * Same flow as the trip dialog, ending in restoreDebtSettlement. The debt settlement success
     * and error observers hide the bar.
     */
    private fun showRestoreDebtSettlementAlertDialog(firestoreDebtSettlement: FirestoreDebtSettlement){
        val alertDialogBuilder = context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.recover_selected_debt_settlement)
                    .setPositiveButton(R.string.restore) { dialog, _ ->
                        recoveryViewModel.clearRestoredData()
                        binding.recoveryProgressBar.visibility = View.VISIBLE
                        recoveryViewModel.restoreDebtSettlement(firestoreDebtSettlement)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        val dialog = alertDialogBuilder?.create()
        dialog?.show()
    }

    /**
     * Same flow as the trip dialog, ending in restorePaymentMethod with the tapped
     * FirestorePayment.
     */
    private fun showRestorePaymentMethodAlertDialog(firestorePayment: FirestorePayment){
        val alertDialogBuilder = context?.let {
            MaterialAlertDialogBuilder(it, R.style.AppTheme_AlertDialog)
                    .setMessage(R.string.recover_selected_payment_method)
                    .setPositiveButton(R.string.restore) { dialog, _ ->
                        recoveryViewModel.clearRestoredData()
                        binding.recoveryProgressBar.visibility = View.VISIBLE
                        recoveryViewModel.restorePaymentMethod(firestorePayment)
                        dialog.dismiss()
                    }
                    .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }
        val dialog = alertDialogBuilder?.create()
        dialog?.show()
    }

    /**
     * Runs on every stop, including when the app only goes to the background. The observers are
     * tied to the view lifecycle, and LiveData hands the latest value to an active observer again
     * when the view starts. Clearing here therefore decides what the lists and toasts show when
     * the user comes back.
     */
    override fun onStop() {
        super.onStop()
        recoveryViewModel.clearRecoveredData()
        recoveryViewModel.clearRestoredData()
    }
}
