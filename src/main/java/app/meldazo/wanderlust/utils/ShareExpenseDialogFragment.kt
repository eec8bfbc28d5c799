/*
 * Shows a bottom sheet where the user picks who paid an expense and how its amount is split among
 * the users sharing it, then sends the result back to the caller. newInstance packs the summary,
 * both totals and the current user id into arguments, and setupDialog reads them back and builds
 * the UI. The adapter callbacks, the payer spinner and the save button all change the same
 * orderedUsers objects in place. They also share the target total expenseTotalToCheck and the
 * chosen payerId and payerName. Choosing a payer other than the original switches the target from
 * expenseTotal to cashExpenseTotal. Save posts the split only when the amounts add up to that
 * target within 0.0005.
 */
package app.meldazo.wanderlust.utils

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.setFragmentResult
import androidx.recyclerview.widget.LinearLayoutManager
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.adapters.SharedExpensesAdapter
import app.meldazo.wanderlust.database.SharedExpenseSummary
import app.meldazo.wanderlust.database.SharedUserAndExpense
import app.meldazo.wanderlust.databinding.FragmentShareExpenseDialogBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ShareExpenseDialogFragment: BottomSheetDialogFragment() {

    /**
     * Assigned in setupDialog, and the listeners and updateAdapter read it afterwards.
     */
    private lateinit var binding: FragmentShareExpenseDialogBinding
    /**
     * Created in setupDialog before any listener that calls updateAdapter can fire.
     */
    private lateinit var sharedExpensesAdapter: SharedExpensesAdapter

    companion object {

        /**
         * The argument keys written here must match the ones read in setupDialog. A null summary
         * gives an empty user list, so save then shows the generic error toast.
         */
        fun newInstance(sharedExpenseDetailsSummary: SharedExpenseSummary?, expenseTotal: Double, cashExpenseTotal: Double, currentUserId: String?): ShareExpenseDialogFragment {
            val dialog = ShareExpenseDialogFragment()
            val args = Bundle()
            args.putParcelable("sharedExpenseSummary", sharedExpenseDetailsSummary)
            args.putDouble("expenseTotal", expenseTotal)
            args.putDouble("cashExpenseTotal", cashExpenseTotal)
            args.putString("currentUserId", currentUserId)
            dialog.arguments = args
            return dialog
        }
    }

    override fun setupDialog(dialog: Dialog, style: Int) {

        super.setupDialog(dialog, style)
        // The parent is null because the view is set directly as the dialog's content rather than
        // attached to a container.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.fragment_share_expense_dialog, null, false)
        dialog.setContentView(binding.root)

        val application = requireNotNull(activity).application
        val sharedExpenseSummary: SharedExpenseSummary? = requireArguments().getParcelable("sharedExpenseSummary")
        val expenseTotal = requireArguments().getDouble("expenseTotal")
        // Every colour check and the save check compare against this value. The spinner sets it to
        // cashExpenseTotal for a different payer and back to expenseTotal for the original one.
        var expenseTotalToCheck = expenseTotal
        val cashExpenseTotal = requireArguments().getDouble("cashExpenseTotal")
        val currentUserId = requireArguments().getString("currentUserId")

        // Holds the original payer, while payerId and payerName follow the spinner. A null start
        // payer always takes the restore branch when a payer is selected.
        val payerIdStart = sharedExpenseSummary?.payerId
        var payerId = sharedExpenseSummary?.payerId
        var payerName = sharedExpenseSummary?.payerName

        // The current user is listed first
        val sharedUsers = sharedExpenseSummary?.sharedUsers
        val orderedUsers = ArrayList<SharedUserAndExpense>()
        if (! sharedUsers.isNullOrEmpty()) {
            sharedUsers.forEach { user ->
                if (currentUserId != null && currentUserId == user.userId) {
                    // Putting the current user at index 0 moves them to the front and keeps the
                    // others in order, so users A, B, C with current user B become B, A, C.
                    orderedUsers.add(0, user)
                } else {
                    orderedUsers.add(user)
                }
            }
        }


        val payerSpinner = binding.payerSpinner
        val sharedExpensesRecyclerView = binding.sharedExpensesRecyclerView

        sharedExpensesAdapter = SharedExpensesAdapter(
            amountListener = { sharedExpenseUser, expense ->
                var total = 0.0
                orderedUsers.forEach { user ->
                    if (user == sharedExpenseUser) {
                        // Edits the shared object itself, so the save button later reads this
                        // amount.
                        user.usersExpenseAmount = expense
                    }
                    // A user with no amount counts as 0 toward the running total.
                    total += user.usersExpenseAmount ?: 0.0
                }
                binding.expenseTotal.text = total.formatCurrency(sharedExpenseUser.currency)
                if (total < expenseTotalToCheck - 0.0005 || total > expenseTotalToCheck + 0.0005) {
                    binding.expenseTotal.setTextColor(Color.RED)
                    binding.expenseTotalLabel.setTextColor(Color.RED)
                } else {
                    binding.expenseTotal.setTextColor(application.getColor(R.color.colorAccent))
                    binding.expenseTotalLabel.setTextColor(application.getColor(R.color.colorAccent))
                }
            },
            checkboxListener = { sharedExpenseUser, isChecked ->
                val selectedUsersList = ArrayList<SharedUserAndExpense>()
                orderedUsers.forEach { user ->
                    if (!(user.usersExpenseAmount == 0.0 || user.usersExpenseAmount == null || user.usersExpenseAmount!!.isNaN())) {
                        selectedUsersList.add(user)
                    }
                }
                if (isChecked) {
                    selectedUsersList.add(sharedExpenseUser)
                } else {
                    selectedUsersList.remove(sharedExpenseUser)
                }
                // Split the total evenly among the selected users
                var expense: Double? = null
                if (!selectedUsersList.isNullOrEmpty()) {
                    // The current target is split evenly, so 30.0 over 3 selected users gives 10.0
                    // each. Users not selected get null.
                    expense = expenseTotalToCheck / selectedUsersList.size
                }
                orderedUsers.forEach { orderedUser ->
                    if (selectedUsersList.contains(orderedUser)) {
                        orderedUser.usersExpenseAmount = expense
                    } else {
                        orderedUser.usersExpenseAmount = null
                    }
                }
                if (expense != 0.0 && expense != null && !expense.isNaN()) {
                    binding.expenseTotal.text = expenseTotalToCheck.formatCurrency(sharedExpenseUser.currency)
                    binding.expenseTotal.setTextColor(application.getColor(R.color.colorAccent))
                    binding.expenseTotalLabel.setTextColor(application.getColor(R.color.colorAccent))
                } else {
                    binding.expenseTotal.text = 0.00.formatCurrency(sharedExpenseUser.currency)
                    binding.expenseTotal.setTextColor(Color.RED)
                    binding.expenseTotalLabel.setTextColor(Color.RED)
                }
                updateAdapter(orderedUsers)
            })

        sharedExpensesRecyclerView.layoutManager = LinearLayoutManager(sharedExpensesRecyclerView.context)
        sharedExpensesRecyclerView.adapter = sharedExpensesAdapter

        // With no users, the spinner gets no adapter, and payerId stays whatever the summary held.
        if (orderedUsers.isNotEmpty()) {

            val selectedUsers = ArrayList<SharedUserAndExpense>()
            orderedUsers.forEach { user ->
                if (user.usersExpenseAmount != null) {
                    selectedUsers.add(user)
                }
            }

            // Snapshot of the amounts, restored when the original payer is selected again
            val originalUserExpenses = ArrayList<SharedUserAndExpense>()

            // If no user arrived with an amount, the target is split across everyone, so 90.0 over
            // 3 users gives 30.0 each. The copies form a separate snapshot that later edits to
            // orderedUsers leave unchanged.
            if (selectedUsers.isEmpty()) {
                val expenseAmount = expenseTotalToCheck / orderedUsers.size
                orderedUsers.forEach { user ->
                    user.usersExpenseAmount = expenseAmount
                    originalUserExpenses.add(user.copy())
                }
            } else {
                orderedUsers.forEach { user ->
                    originalUserExpenses.add(user.copy())
                }
            }

            // Index 0 is safe here because the list was just checked to be non-empty.
            binding.expenseTotal.text = expenseTotalToCheck.formatCurrency(orderedUsers[0].currency)
            sharedExpensesAdapter.submitList(orderedUsers)
            // The spinner shows each user through the adapter's default text, which is the item's
            // toString.
            val arrayAdapter = ArrayAdapter(application, R.layout.spinner_item, orderedUsers)
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            payerSpinner.adapter = arrayAdapter
            // Preselects the row whose userId matches the payer from the summary. If no row
            // matches, the spinner keeps its default first row.
            orderedUsers.forEach { user ->
                if (payerId != null && user.userId == payerId) {
                    payerSpinner.setSelection(arrayAdapter.getPosition(user))
                }
            }
            payerSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    payerId = orderedUsers[position].userId
                    payerName = orderedUsers[position].userName
                    // A payer other than the original switches the target to the cash total and
                    // resets everyone to an even share, so 60.0 cash over 4 users gives 15.0 each.
                    // This replaces any manual edits.
                    if (payerIdStart != null && payerIdStart != orderedUsers[position].userId) {
                        expenseTotalToCheck = cashExpenseTotal
                        val expenseAmount = expenseTotalToCheck / orderedUsers.size
                        orderedUsers.forEach { user ->
                            user.usersExpenseAmount = expenseAmount
                        }
                        updateAdapter(orderedUsers)
                        binding.expenseTotal.text = expenseTotalToCheck.formatCurrency(orderedUsers[0].currency)
                        binding.expenseTotal.setTextColor(application.getColor(R.color.colorAccent))
                        binding.expenseTotalLabel.setTextColor(application.getColor(R.color.colorAccent))
                    } else {
                        // Choosing the original payer again restores the target and each user's
                        // snapshot amount, matched by userId.
                        expenseTotalToCheck = expenseTotal
                        orderedUsers.forEach { user ->
                            originalUserExpenses.forEach { originalUser ->
                                if (user.userId == originalUser.userId) {
                                    user.usersExpenseAmount = originalUser.usersExpenseAmount
                                }
                            }
                        }
                        updateAdapter(orderedUsers)
                        binding.expenseTotal.text = expenseTotalToCheck.formatCurrency(orderedUsers[0].currency)
                        binding.expenseTotal.setTextColor(application.getColor(R.color.colorAccent))
                        binding.expenseTotalLabel.setTextColor(application.getColor(R.color.colorAccent))
                    }
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {
                }
            }
        }

        binding.saveButton.setOnClickListener {
            // Captures the payer chosen at the moment of the click, because the spinner can change
            // payerId and payerName later.
            val selectedPayerId = payerId
            val selectedPayerName = payerName
            var total = 0.0
            orderedUsers.forEach { user ->
                val amount = user.usersExpenseAmount
                total += amount ?: 0.0
                // Zero and NaN amounts are stored as null in the result. A NaN amount has already
                // made the total NaN, so the range check below fails.
                if (amount == null || amount == 0.0 || amount.isNaN()) {
                    user.usersExpenseAmount = null
                }
            }
            // The same 0.0005 tolerance as the colour check is used here, so a total shown in the
            // accent colour also passes this check.
            val isTotalExpenseCorrect = total >= expenseTotalToCheck - 0.0005 && total <= expenseTotalToCheck + 0.0005
            // Posts only when a payer is known, the sum matches the target and at least one user
            // exists.
            if (selectedPayerId != null && selectedPayerName != null && isTotalExpenseCorrect && orderedUsers.isNotEmpty()) {
                val sharedExpense = SharedExpenseSummary(selectedPayerId, selectedPayerName, orderedUsers)
                // Use the Fragment Result API to pass sharedExpense back to the caller
                setFragmentResult("shareExpenseDialog", bundleOf("sharedExpenseSummary" to sharedExpense))

                dialog.dismiss()
            } else if (!isTotalExpenseCorrect) {
                Toast.makeText(application, R.string.shared_expense_total_alert, Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(application, R.string.error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * The same mutated list instance is passed each time, so notifyDataSetChanged forces every row
     * to rebind. An empty list is skipped.
     */
    private fun updateAdapter(newUsersList: List<SharedUserAndExpense>) {
        if (!newUsersList.isNullOrEmpty()) {
            sharedExpensesAdapter.submitList(newUsersList)
            sharedExpensesAdapter.notifyDataSetChanged()
        }
    }
}
