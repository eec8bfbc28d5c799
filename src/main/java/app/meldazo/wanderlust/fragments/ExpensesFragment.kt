package app.meldazo.wanderlust.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.PopupMenu

import androidx.appcompat.widget.ListPopupWindow
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.ExpensesAdapter
import app.meldazo.wanderlust.databinding.FragmentExpensesBinding
import app.meldazo.wanderlust.utils.DeleteAlertDialogFragment
import app.meldazo.wanderlust.viewmodels.ExpensesViewModel
import app.meldazo.wanderlust.viewmodels.factories.ExpensesViewModelFactory

import java.time.format.DateTimeFormatter

import timber.log.Timber

class ExpensesFragment : Fragment() {
    private lateinit var binding: FragmentExpensesBinding
    private lateinit var expensesViewModel: ExpensesViewModel
    private lateinit var expensesRecyclerView: RecyclerView

    companion object {
        fun newInstance(): ExpensesFragment {
            return ExpensesFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentExpensesBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = this
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Set up the ViewModel
        val application = requireNotNull(this.activity).application
        val expensesViewModelFactory = ExpensesViewModelFactory(application)
        // Scoped to this fragment, so the ViewModel and its filter selections survive
        // configuration changes for as long as the fragment exists.
        expensesViewModel =
            ViewModelProvider(this, expensesViewModelFactory)[ExpensesViewModel::class.java]

        // Set up the recyclerview
        expensesRecyclerView = binding.expensesRecyclerView
        // The long-click lambda passes the expense's refund flag so the menu can hide "add refund"
        // for refunds.
        val expensesAdapter = ExpensesAdapter(
            // Pass in two lambdas: one for item click, one that shows the popup menu
            clickListener = { expenseOnList ->
                findNavController().navigate(
                    MainFragmentDirections
                        .actionMainFragmentToExpenseEditorFragment(
                            expenseId = expenseOnList.expenseId
                        )
                )
            },
            longClickListener = { expenseOnList, view ->
                showExpensePopupMenu(expenseOnList.expenseId, expenseOnList.refund, view)
            }
        )
        val linearLayoutManager = LinearLayoutManager(activity)
        expensesRecyclerView.layoutManager = linearLayoutManager
        expensesRecyclerView.addItemDecoration(
            DividerItemDecoration(
                expensesRecyclerView.context,
                DividerItemDecoration.VERTICAL
            )
        )
        expensesRecyclerView.adapter = expensesAdapter

        // Show either empty view or recyclerview, depending on whether trip has expenses
        expensesViewModel.tripHasExpenses.observe(viewLifecycleOwner, {
            // Re-evaluated whenever trip-level expense existence changes, separately from changes
            // to the filtered list.
            showOrHideEmptyView()
        })

        // When data changes, submit the new list of expenses and dates to the adapter
        expensesViewModel.filteredExpensesAndHeaders.observe(viewLifecycleOwner, { expensesAndHeaders ->
            if (
                expensesAndHeaders != null &&
                !expensesAndHeaders.dateHeaders.isNullOrEmpty() &&
                !expensesAndHeaders.expenses.isNullOrEmpty()
            ) {
                // Submits only when both headers and expenses are non-empty, so a null or empty
                // result leaves the adapter's previous list in place. Which view is visible is
                // decided by showOrHideEmptyView below, not by what the adapter holds.
                expensesAdapter.filterAndSubmitList(expensesAndHeaders)
            }
            // Show either empty view or recyclerview, depending on whether trip has expenses
            showOrHideEmptyView()
        })

        // Show months filter only if there is more than one month to select
        expensesViewModel.tripMonths.observe(viewLifecycleOwner, { months ->
            if (!months.isNullOrEmpty() && months.size >= 2) {
                // Show Month filter
                binding.monthFilter.visibility = View.VISIBLE
            } else {
                // Clear Month selection and hide Month filter
                expensesViewModel.selectMonth(null)
                binding.monthFilter.visibility = View.GONE
            }
            // The filter bar also depends on this list, which may arrive after the expenses
            showOrHideEmptyView()
        })

        // Set Button text and listener to show popup filter window
        expensesViewModel.selectedMonth.observe(viewLifecycleOwner, {
            // The pattern gives the full month name followed by the year. A null selection sets
            // the text to null.
            binding.monthFilter.text = it?.format(DateTimeFormatter.ofPattern("MMMM y"))
        })
        binding.monthFilter.setOnClickListener {
            showFilterMonthPopupWindow(it)
        }

        // Show Group filter only if there is more than one group to select
        expensesViewModel.groups.observe(viewLifecycleOwner, { groups ->
            if (!groups.isNullOrEmpty() && groups.size >= 2) {
                // Show Group filter
                binding.groupFilter.visibility = View.VISIBLE
            } else {
                // Clear Group selection and hide Group filter
                expensesViewModel.selectGroup(null)
                binding.groupFilter.visibility = View.GONE
            }
            // The filter bar also depends on this list, which may arrive after the expenses
            showOrHideEmptyView()
        })

        // Set Button text and listener to show popup filter window
        expensesViewModel.selectedGroup.observe(viewLifecycleOwner, {
            binding.groupFilter.text = it?.groupName
        })
        binding.groupFilter.setOnClickListener {
            showFilterGroupPopupWindow(it)
        }
        // Show Country filter only if there is more than one country to select
        expensesViewModel.countries.observe(viewLifecycleOwner, { countries ->
            Timber.v("countries are: $countries with size ${countries.size}")
            if (!countries.isNullOrEmpty() && countries.size >= 2) {
                // Show Country filter
                Timber.v("Countries visible")
                binding.countryFilter.visibility = View.VISIBLE
            } else {
                // Clear Country selection and hide Country filter
                Timber.v("countries hidden")
                // Clears the selection for the same reason, so a hidden country filter cannot keep
                // filtering the list.
                expensesViewModel.selectCountry(null)
                binding.countryFilter.visibility = View.GONE
            }
            // The filter bar also depends on this list, which may arrive after the expenses
            showOrHideEmptyView()
        })

        // Set Button text and listener to show popup filter window
        expensesViewModel.selectedCountry.observe(viewLifecycleOwner, {
            binding.countryFilter.text = it?.countryName
        })
        binding.countryFilter.setOnClickListener {
            showFilterCountryPopupWindow(it)
        }

        // Scroll to top button click listener to smoothly scroll up to top, and then hide button
        binding.scrollToTopButton.setOnClickListener {
            expensesRecyclerView.smoothScrollToPosition(0)
            // Hides the button at once instead of waiting for the scroll to finish. The scroll
            // listener keeps it hidden once the first visible position drops to 5 or below.
            binding.scrollToTopButton.visibility = View.GONE
        }

        expensesRecyclerView.setOnScrollChangeListener { _, _, _, _, _ ->
            val firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition()
            Timber.v("first visible item: $firstVisiblePosition")
            // findFirstVisibleItemPosition gives -1 when nothing is laid out, so an empty list
            // keeps the button hidden.
            if (firstVisiblePosition > 5) {
                // Show Scroll To Top button if first visible item is more than 5 positions down
                binding.scrollToTopButton.visibility = View.VISIBLE
            } else {
                binding.scrollToTopButton.visibility = View.GONE
            }
        }

        // Listen for results from deletion AlertDialogFragment
        setFragmentResultListener("deleteAlertDialog") { _, bundle ->
            val objectId = bundle.getString("objectId")
            // Results with a missing or blank id are ignored, so nothing is deleted.
            if (!objectId.isNullOrBlank()) {
                expensesViewModel.deleteExpense(objectId)
            }
        }
    }

    private fun showExpensePopupMenu(objectId: String, refund: Boolean, view: View) {
        val popupMenu = PopupMenu(context, view)
        popupMenu.gravity = Gravity.END
        popupMenu.inflate(R.menu.expense_popup_menu)
        // An expense that is already a refund cannot be given a refund of its own, so that menu
        // entry is hidden.
        popupMenu.menu.findItem(R.id.addRefund).isVisible = !refund

        popupMenu.setOnMenuItemClickListener { item: MenuItem? ->
            when (item!!.itemId) {
                R.id.editExpense -> {
                    findNavController().navigate(
                        MainFragmentDirections
                            .actionMainFragmentToExpenseEditorFragment(
                                expenseId = objectId
                            )
                    )
                    true
                }
                R.id.deleteExpense -> {
                    showDeleteAlertDialog(objectId)
                    true
                }
                // Passes the id as autoRefundExpenseId rather than expenseId, so the editor is
                // opened against the original expense instead of editing it.
                R.id.addRefund -> {
                    findNavController().navigate(
                        MainFragmentDirections
                            .actionMainFragmentToExpenseEditorFragment(
                                autoRefundExpenseId = objectId
                            )
                    )
                    true
                }
                else -> false
            }
        }
        popupMenu.show()
    }

    private fun showDeleteAlertDialog(objectId: String) {
        // The dialog is shown on parentFragmentManager, the same manager the result listener above
        // is registered on.
        DeleteAlertDialogFragment
            .newInstance(R.string.delete_expense_message, objectId)
            .show(parentFragmentManager, "DeleteAlertDialogFragment")
    }

    // Show the active months list in a popup window
    private fun showFilterMonthPopupWindow(anchorView: View) {
        // Get the list of active months
        val months = expensesViewModel.tripMonths.value
        // Only show popup if there is at least one active month to pick from
        if (!months.isNullOrEmpty()) {
            val listPopupWindow =
                ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
            // The popup is as wide as the filter button it drops from.
            listPopupWindow.width = anchorView.width
            listPopupWindow.anchorView = anchorView
            // Modal, so the popup takes focus and a tap outside it dismisses it.
            listPopupWindow.isModal = true
            // Create a list of strings for the month names and add all months option
            val listOfNames = mutableListOf<String>()
            // The "all" entry goes first. The click handler depends on it being at row 0.
            listOfNames += getString(R.string.all_months)
            // Add each active month to a String list for use in the adapter
            months.forEach { month ->
                listOfNames.add(month.format(DateTimeFormatter.ofPattern("MMMM y")))
            }
            // Use the String list to create an adapter for the popup list
            val adapter = ArrayAdapter(requireContext(), R.layout.chart_spinner_item, listOfNames)
            listPopupWindow.setAdapter(adapter)

            listPopupWindow.setOnItemClickListener { parent, view, position, id ->
                listPopupWindow.dismiss()
                if (position == 0) {
                    // Passing in null for month will show all expenses
                    expensesViewModel.selectMonth(null)
                } else {
                    // Row 0 is the "all months" entry, so a row maps to the list index one lower.
                    // For example, row 3 selects months[2]. The months list was read when the
                    // popup opened, so the rows and indexes stay in step even if the LiveData
                    // changes while the popup is showing.
                    expensesViewModel.selectMonth(months[position - 1])
                }
            }
            listPopupWindow.show()
        }
    }

    // Show the group list in a popup window
    private fun showFilterGroupPopupWindow(anchorView: View) {
        // Get the list of active groups
        val groups = expensesViewModel.groups.value
        // Only show popup if there is at least one active group to pick from
        if (!groups.isNullOrEmpty()) {
            val listPopupWindow =
                ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
            listPopupWindow.width = anchorView.width
            listPopupWindow.anchorView = anchorView
            listPopupWindow.isModal = true
            // Create a list of strings for the group names and add all groups option
            val listOfNames = mutableListOf(getString(R.string.all_groups))
            // Add each active group to a String list for use in the adapter
            groups.forEach { group ->
                listOfNames.add(group.groupName)
            }
            // Use the String list to create an adapter for the popup list
            val adapter = ArrayAdapter(requireContext(), R.layout.chart_spinner_item, listOfNames)
            listPopupWindow.setAdapter(adapter)

            listPopupWindow.setOnItemClickListener { parent, view, position, id ->
                listPopupWindow.dismiss()
                if (position == 0) {
                    // Passing in null will show all groups
                    expensesViewModel.selectGroup(null)
                } else {
                    // Row 0 is "all groups", so row n selects groups[n - 1] from the list captured
                    // when the popup opened.
                    expensesViewModel.selectGroup(groups[position - 1])
                }
            }
            listPopupWindow.show()
        }
    }

    // Show the country list in a popup window
    private fun showFilterCountryPopupWindow(anchorView: View) {
        // Get the list of active countries
        val countries = expensesViewModel.countries.value
        // Only show popup if there is at least one active country to pick from
        if (!countries.isNullOrEmpty()) {
            val listPopupWindow =
                ListPopupWindow(requireContext(), null, 0, R.style.ListPopUpWindow)
            listPopupWindow.width = anchorView.width
            listPopupWindow.anchorView = anchorView
            listPopupWindow.isModal = true
            // Create a list of strings for the country names and add all countries option
            val listOfNames = mutableListOf(getString(R.string.all_countries))
            // Add each active country to a String list for use in the adapter
            countries.forEach { country ->
                listOfNames.add(country.countryName)
            }
            // Use the String list to create an adapter for the popup list
            val adapter = ArrayAdapter(requireContext(), R.layout.chart_spinner_item, listOfNames)
            listPopupWindow.setAdapter(adapter)

            listPopupWindow.setOnItemClickListener { parent, view, position, id ->
                listPopupWindow.dismiss()
                if (position == 0) {
                    // Passing in null will show all countries
                    expensesViewModel.selectCountry(null)
                } else {
                    // Row 0 is "all countries", so row n selects countries[n - 1] from the list
                    // captured when the popup opened.
                    expensesViewModel.selectCountry(countries[position - 1])
                }
            }
            listPopupWindow.show()
        }
    }

    // Check to determine which text to show when recyclerview is empty
    fun showOrHideEmptyView() {
        // A missing value counts as no expenses, so the empty view shows until the first value
        // arrives.
        val tripHasExpenses = expensesViewModel.tripHasExpenses.value ?: false
        val filteredList = expensesViewModel.filteredExpensesAndHeaders.value?.expenses
        val monthSelected = expensesViewModel.selectedMonth.value != null
        val groupSelected = expensesViewModel.selectedGroup.value != null
        val countrySelected = expensesViewModel.selectedCountry.value != null
        Timber.v("trip has expenses: $tripHasExpenses, month selected: $monthSelected, group selected: $groupSelected, country selected: $countrySelected")
        // Branch order matters: a trip with no expenses always shows the empty view, even if a
        // filter is still selected.
        when {
            // Trip has no expenses at all
            !tripHasExpenses -> {
                binding.emptyViewGroup.visibility = View.VISIBLE
                binding.filters.visibility = View.GONE
                expensesRecyclerView.visibility = View.GONE
                binding.noExpensesMatchFiltersText.visibility = View.GONE
                Timber.v("first path")
            }
            // RecyclerView's filtered expenses list is empty and a filter is selected
            filteredList.isNullOrEmpty() && (monthSelected || groupSelected || countrySelected) -> {
                binding.emptyViewGroup.visibility = View.GONE
                binding.filters.visibility = View.VISIBLE
                expensesRecyclerView.visibility = View.GONE
                binding.noExpensesMatchFiltersText.visibility = View.VISIBLE
                Timber.v("second path")
            }
            else -> {
                binding.emptyViewGroup.visibility = View.GONE
                expensesRecyclerView.visibility = View.VISIBLE
                binding.noExpensesMatchFiltersText.visibility = View.GONE
                Timber.v("third path")
                // The filter bar is hidden only when there are fewer than 2 months, fewer than 2
                // groups and fewer than 2 countries, with a missing list counting as 1. For example,
                // 1 month, 1 group and 1 country hides the bar. 1 month and 2 groups shows it.
                if ((expensesViewModel.tripMonths.value?.size ?: 1) < 2) {
                    if ((expensesViewModel.groups.value?.size ?: 1) < 2) {
                        if ((expensesViewModel.countries.value?.size ?: 1) < 2) {
                            binding.filters.visibility = View.GONE
                            return
                        }
                    }
                }
                binding.filters.visibility = View.VISIBLE
            }
        }

    }
}
