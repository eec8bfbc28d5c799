/*
 * Shows the settlement screen for one trip, with two lists: balances owed by each shared user and
 * debts already settled. Each list is filled from LiveData on a view model, which is built from
 * the trip id in the navigation arguments. onCreateView must run first because it inflates the
 * binding that onViewCreated wires up. Tapping a balance opens the editor for that user, and
 * tapping a settled debt opens it for that existing settlement. A long press on a settled debt
 * offers edit or delete, and delete goes to the view model.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.SettledDebtsAdapter
import app.meldazo.wanderlust.adapters.SharedUserBalancesAdapter
import app.meldazo.wanderlust.database.SettledDebt
import app.meldazo.wanderlust.databinding.FragmentDebtSettlementBinding
import app.meldazo.wanderlust.viewmodels.DebtSettlementViewModel
import app.meldazo.wanderlust.viewmodels.factories.DebtSettlementViewModelFactory

class DebtSettlementFragment : Fragment() {

    /**
     * Assigned in onCreateView, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentDebtSettlementBinding
    /**
     * Assigned in onViewCreated, and the popup menu's delete action depends on it.
     */
    private lateinit var debtSettlementViewModel: DebtSettlementViewModel


    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?

    ): View {

        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        binding = FragmentDebtSettlementBinding.inflate(inflater, container, false)

        // Data-bound LiveData follows the view's lifecycle rather than the fragment's, so it stops
        // once the view is destroyed while the fragment sits on the back stack.
        binding.lifecycleOwner = this.viewLifecycleOwner

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Throws IllegalArgumentException if tripId is missing or null.
        val args = DebtSettlementFragmentArgs.fromBundle(requireArguments())

        val application = requireNotNull(this.activity).application

        val viewModelFactory = DebtSettlementViewModelFactory(args.tripId, application)

        // Scoped to this fragment, so the same instance survives configuration changes and the
        // factory, with its trip id, is only used to create it the first time.
        debtSettlementViewModel = ViewModelProvider(this, viewModelFactory).get(DebtSettlementViewModel::class.java)

        // Passes only sharedUserId, so the editor uses its own value for debtSettlementId.
        val sharedUserAdapter = SharedUserBalancesAdapter (
            clickListener = {
                this.findNavController()
                    .navigate(DebtSettlementFragmentDirections.actionDebtSettlementFragmentToDebtSettlementEditorFragment(sharedUserId = it))
            }
        )

        binding.sharedUserBalancesRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            adapter = sharedUserAdapter
        }

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so
        // returning from the editor does not stack duplicate observers.
        debtSettlementViewModel.sharedUserBalances.observe(this.viewLifecycleOwner) {

            sharedUserAdapter.submitList(it)

            // When the list is null or empty, the label and the list are replaced by the
            // empty-state text.
            if (it.isNullOrEmpty()) {

                binding.sharedUserBalancesViewLabel.visibility = View.GONE
                binding.sharedUserBalancesRecyclerView.visibility = View.GONE
                binding.emptyDebtsToSettleTextView.visibility = View.VISIBLE
            }
            else {

                binding.sharedUserBalancesViewLabel.visibility = View.VISIBLE
                binding.sharedUserBalancesRecyclerView.visibility = View.VISIBLE
                binding.emptyDebtsToSettleTextView.visibility = View.GONE
            }
        }

        // A tap opens the editor for both the user and the existing settlement, the same
        // destination as the popup's edit item.
        val settledDebtsAdapter = SettledDebtsAdapter(

            clickListener = {

                this.findNavController()
                    .navigate(
                        DebtSettlementFragmentDirections.actionDebtSettlementFragmentToDebtSettlementEditorFragment(
                            sharedUserId = it.userId, debtSettlementId = it.debtSettlementId
                        )
                    )
            },
            longClickListener = { settledDebt, view ->
                showSettledDebtPopupMenu(settledDebt, view)
            }
        )

        binding.debtsSettledRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(DividerItemDecoration(context, LinearLayoutManager.VERTICAL))
            adapter = settledDebtsAdapter
        }

        debtSettlementViewModel.debtsSettled.observe(this.viewLifecycleOwner) {

            // A null or empty list only hides this section and is not passed to the adapter.
            if (it.isNullOrEmpty()) {

                binding.debtsSettledViewLabel.visibility = View.GONE
                binding.debtsSettledRecyclerView.visibility = View.GONE
            }
            else {

                settledDebtsAdapter.submitList(it)
                binding.debtsSettledViewLabel.visibility = View.VISIBLE
                binding.debtsSettledRecyclerView.visibility = View.VISIBLE
            }
        }

        // navigateUp returns to whichever destination opened this screen.
        binding.doneFab.setOnClickListener {

            this.findNavController()
                .navigateUp()
        }
    }


    /**
     * Shows the edit and delete menu anchored to the long-pressed row.
     */
    private fun showSettledDebtPopupMenu(settledDebt: SettledDebt, view: View) {

        val popup = PopupMenu(context, view)
        popup.gravity = Gravity.END
        popup.inflate(R.menu.debt_settlement_popup_menu)

        // Returns true for the two handled items so the click is consumed, and false for any other
        // id.
        popup.setOnMenuItemClickListener { menuItem: MenuItem ->

            when (menuItem.itemId) {

                R.id.editDebtSettlement -> {

                    this@DebtSettlementFragment.findNavController()
                        .navigate(

                            DebtSettlementFragmentDirections.actionDebtSettlementFragmentToDebtSettlementEditorFragment(
                                sharedUserId = settledDebt.userId, debtSettlementId = settledDebt.debtSettlementId
                            )
                        )

                    return@setOnMenuItemClickListener true
                }

                R.id.deleteDebtSettlement -> {

                    // The item is deleted at once, with no confirmation step.
                    this.debtSettlementViewModel.deleteDebtSettlement(settledDebt.debtSettlementId)

                    return@setOnMenuItemClickListener true
                }

                else -> false
            }
        }
        popup.show()
    }
}
