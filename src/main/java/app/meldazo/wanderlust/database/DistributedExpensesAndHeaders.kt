/*
 * Turns a list of expenses into per-day totals and a day-by-day expense list. Expenses with both
 * budget dates are expanded into one copy per day of that range, while the rest stay on their own
 * purchase date. The distinct days are then sorted newest first, and each gets a header summing
 * its expenses, with refunds subtracted. The result is wrapped in a fresh LiveData each time.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.time.LocalDate

internal object DistributedExpensesAndHeaders : (List<ExpenseOnList>?) -> LiveData<ExpensesAndHeaders> {
    override fun invoke(expenses: List<ExpenseOnList>?): LiveData<ExpensesAndHeaders> {
        // Returns ExpensesAndHeaders - a list of daily totals, newest day first,
        // and a distributed list of all expenses

        return if (expenses == null) {
            // A null input passes through as null, while an empty list falls through and yields
            // empty headers and expenses.
            MutableLiveData(null)
        } else {
            val listOfDayTotals = mutableListOf<DateHeader>()
            val listOfDays = mutableListOf<String>()
            val listOfDisaggregatedExpenses = mutableListOf<ExpenseOnList>()

            // First, replace expenses with budget dates by one expense for each day
            for (expense: ExpenseOnList in expenses) {
                // An expense needs both budgetStart and budgetEnd to be spread; with either one
                // missing it counts once on its purchaseDate.
                if (expense.budgetStart == null || expense.budgetEnd == null) {
                    if (!listOfDays.contains(expense.purchaseDate)) {
                        listOfDays.add(expense.purchaseDate)
                    }
                    listOfDisaggregatedExpenses.add(expense)
                } else {
                    var budgetDate = LocalDate.parse(expense.budgetStart)
                    // Comparing against the day after budgetEnd makes the range inclusive: a
                    // budget from the 1st to the 3rd of a month gives three copies. If budgetEnd
                    // is before budgetStart, the loop never runs and the expense adds nothing, not
                    // even a day.
                    while (budgetDate.isBefore(LocalDate.parse(expense.budgetEnd).plusDays(1))) {
                        // Each copy carries the loop day as its date, in the second constructor
                        // argument, which the totals loop reads back as purchaseDate. It keeps the
                        // expense's own expenseTotal unchanged.
                        val disaggregatedExpense = ExpenseOnList(
                            expense.expenseId,
                            budgetDate.toString(),
                            expense.purchaseDateTime,
                            expense.budgetStart,
                            expense.budgetEnd,
                            expense.purchaseDescription,
                            expense.purchaseCurrency,
                            expense.purchaseAmount,
                            expense.refund,
                            expense.homeCurrency,
                            expense.expenseTotal,
                            expense.categoryName,
                            expense.categoryIcon,
                            expense.categoryColour
                        )
                        if (!listOfDays.contains(budgetDate.toString())) {
                            listOfDays.add(budgetDate.toString())
                        }
                        listOfDisaggregatedExpenses.add(disaggregatedExpense)
                        budgetDate = budgetDate.plusDays(1)
                    }
                }
            }

            // The dates are compared as parsed LocalDate values, so the newest day comes first.
            if (listOfDays.size > 1) listOfDays.sortWith { date1, date2 ->
                LocalDate.parse(date2).compareTo(LocalDate.parse(date1))
            }

            // Then calculate total for each date
            for (day: String in listOfDays) {
                var dailyTotal = 0.0
                for (expense: ExpenseOnList in listOfDisaggregatedExpenses) {
                    // Every stored expense is rescanned for each day, so a spread expense
                    // contributes to each day in its range.
                    if (expense.purchaseDate == day) {
                        (if (expense.refund) {
                            dailyTotal -= expense.expenseTotal
                        } else {
                            dailyTotal += expense.expenseTotal
                        })
                    }
                }
                // The home currency comes from the first input expense. A header exists only when
                // the input list is non-empty, so expenses[0] is never read on an empty list.
                listOfDayTotals.add(
                    DateHeader(
                        day,
                        dailyTotal,
                        expenses[0].homeCurrency
                    )
                )
            }

            val result = ExpensesAndHeaders(
                listOfDayTotals,
                listOfDisaggregatedExpenses
            )
            return MutableLiveData(result)
        }
    }
}
