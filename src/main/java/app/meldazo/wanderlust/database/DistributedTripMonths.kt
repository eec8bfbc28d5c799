/*
 * Lists the distinct year-months covered by a set of expenses, newest month first. Expenses with
 * both budget dates count every day from start to end inclusive, and the rest count only their
 * purchase date. The days are collected without repeats, sorted newest first, then collapsed into
 * months.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.time.LocalDate
import java.time.YearMonth

/**
 * Returns a list of the Year-Months on a trip/budget period, based on a distributed
 * list of all expenses on the trip.
 */
internal object DistributedTripMonths : (List<ExpenseOnList>?) -> LiveData<List<YearMonth>> {
    override fun invoke(expenses: List<ExpenseOnList>?): LiveData<List<YearMonth>> {
        // Both null and empty input give a LiveData holding null, never an empty list.
        return if (expenses == null || expenses.isEmpty()) {
            MutableLiveData(null)
        } else {
            val dates = mutableListOf<String>()

            for (expense: ExpenseOnList in expenses) {
                if (expense.budgetStart == null || expense.budgetEnd == null) {
                    if (!dates.contains(expense.purchaseDate)) {
                        dates.add(expense.purchaseDate)
                    }
                } else {
                    var budgetDate = LocalDate.parse(expense.budgetStart)
                    // The range includes budgetEnd; if budgetEnd is before budgetStart, no day is
                    // added for that expense.
                    while (budgetDate.isBefore(LocalDate.parse(expense.budgetEnd).plusDays(1))) {
                        if (!dates.contains(budgetDate.toString())) {
                            dates.add(budgetDate.toString())
                        }
                        budgetDate = budgetDate.plusDays(1)
                    }
                }
            }

            // This happens only when every expense has a budget range that ends before it starts.
            if (dates.isEmpty()) {
                MutableLiveData(null)
            } else {
                // The strings were parsed by LocalDate.parse, so they are ISO year-month-day text,
                // and a plain descending string sort puts the latest day first.
                dates.sortDescending()
                val yearMonths = mutableListOf<YearMonth>()
                for (date: String in dates) {
                    val yearMonth = YearMonth.from(LocalDate.parse(date))
                    // Days are already in newest-first order, so the first day seen in each month
                    // sets its place. Days in the second and first months of a year give two
                    // entries, the second month first.
                    if (!yearMonths.contains(yearMonth)) {
                        yearMonths.add(yearMonth)
                    }
                }
                MutableLiveData(yearMonths)
            }
        }
    }
}
