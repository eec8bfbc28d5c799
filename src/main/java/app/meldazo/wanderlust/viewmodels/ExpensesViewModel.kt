/*
 * Holds the expense list state for a trip screen. The split preference picks plain or distributed
 * trip data from the repository, and the result is narrowed to a selected month.
 * filteredExpensesAndHeaders has two sources: new trip data is refiltered with the current month,
 * and a new month is applied to the current trip data. Filtering runs off the main thread on a
 * dispatcher that handles one task at a time, and the result is posted back. Group and country
 * choices are handed to the repository, and a deleted expense is removed locally before being
 * written to Firestore.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.DateHeader
import app.meldazo.wanderlust.database.ExpenseOnList
import app.meldazo.wanderlust.database.ExpensesAndHeaders
import app.meldazo.wanderlust.database.ExpensesHeadersAndMonthFilter
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SplitExpensePreference
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.time.LocalDate
import java.time.YearMonth

class ExpensesViewModel(application: Application) : AndroidViewModel(application) {
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    internal val firebaseRepository = FirebaseRepository.getInstance(application)
    internal val expenseDao = wanderlustDatabase.expenseDao

    val tripHasExpenses = roomRepository.tripHasExpenses
    private val showSplitExpenses = roomRepository.splitExpensePref

    /**
     * Assigned in init by a switchMap on the split preference, so it swaps its source whenever the
     * preference changes.
     */
    private val tripExpensesAndHeaders: LiveData<ExpensesAndHeaders>
    val tripMonths: LiveData<List<YearMonth>?>
    /**
     * Starts with no value; a null month means no filter, so all headers and expenses pass through
     * unchanged.
     */
    val selectedMonth = MutableLiveData<YearMonth>()
    val groups = roomRepository.tripGroups
    val countries = roomRepository.tripCountries
    val selectedGroup = roomRepository.selectedGroup
    val selectedCountry = roomRepository.selectedCountry

    val filteredExpensesAndHeaders = MediatorLiveData<ExpensesAndHeaders>()
    // One filter at a time, in the order asked, so the latest request's result is posted last.
    private val filterDispatcher = Dispatchers.IO.limitedParallelism(1)

    init {
        // The split preference decides whether distributed or plain trip data is shown
        tripExpensesAndHeaders =
            showSplitExpenses.switchMap { splitExpensePreference: SplitExpensePreference? ->
                if (splitExpensePreference?.splitExpensePref == true)
                    roomRepository.distributedExpensesAndHeaders
                else
                    roomRepository.tripExpensesAndHeaders
            }
        // Follows the same preference as tripExpensesAndHeaders, so the month list always matches
        // the data being shown.
        tripMonths =
            showSplitExpenses.switchMap { splitExpensePreference: SplitExpensePreference? ->
                // Both sources post null when there are no months.
                if (splitExpensePreference?.splitExpensePref == true)
                    roomRepository.distributedTripMonths as LiveData<List<YearMonth>?>
                else
                   roomRepository.tripMonths
            }

        // Runs on each emission of the chosen source and reads selectedMonth.value, which is null
        // until a month is picked.
        filteredExpensesAndHeaders.addSource(tripExpensesAndHeaders) { expensesAndHeaders ->
            filterExpensesAndHeaders(
                ExpensesHeadersAndMonthFilter(
                    expensesAndHeaders.dateHeaders,
                    expensesAndHeaders.expenses,
                    selectedMonth.value
                )
            )
        }

        // If trip data has not loaded yet, both lists are null and the posted result holds two
        // null lists.
        filteredExpensesAndHeaders.addSource(selectedMonth) { month ->
            filterExpensesAndHeaders(
                ExpensesHeadersAndMonthFilter(
                    tripExpensesAndHeaders.value?.dateHeaders,
                    tripExpensesAndHeaders.value?.expenses,
                    month
                )
            )
        }
    }

    /**
     * Calling with no argument clears the month filter; setting the value this way must happen on
     * the main thread.
     */
    fun selectMonth(month: YearMonth? = null) {
        selectedMonth.value = month
    }

    fun selectGroup(group: Group?) {
        roomRepository.selectGroup(group)
    }

    fun selectCountry(country: Country?) {
        roomRepository.selectCountry(country)
    }

    /**
     * A null id does nothing.
     */
    fun deleteExpense(expenseId: String?) {
        expenseId?.let {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // The row is read before it is deleted, because the Firestore write needs the
                    // full expense and the row is gone afterwards; if no row exists, only the
                    // local delete runs.
                    val expense = expenseDao.getExpense(expenseId)
                    expenseDao.deleteExpenseById(expenseId)
                    if (expense != null) {
                        firebaseRepository.writeExpenseToFirestore(expense, true, false)
                    }
                }
            }
        }
    }

    /**
     * Results arrive through postValue, so if several are posted before the main thread runs,
     * observers see only the last one.
     */
    private fun filterExpensesAndHeaders(expensesHeadersAndMonth: ExpensesHeadersAndMonthFilter) {
        viewModelScope.launch {
            withContext(filterDispatcher) {
                val headers: List<DateHeader>?
                val expenses: List<ExpenseOnList>?
                if (expensesHeadersAndMonth.filterMonth == null) {
                    filteredExpensesAndHeaders.postValue(
                        ExpensesAndHeaders(
                            expensesHeadersAndMonth.dateHeaders,
                            expensesHeadersAndMonth.expenses
                        )
                    )
                } else {
                    // Each header date must be an ISO year-month-day string, or LocalDate.parse
                    // throws; a header is kept only if its year and month equal filterMonth.
                    headers = expensesHeadersAndMonth.dateHeaders?.filter { header ->
                        val headerDate = LocalDate.parse(header.date)
                        val headerMonth = YearMonth.from(headerDate)
                        headerMonth == expensesHeadersAndMonth.filterMonth
                    }
                    // purchaseDate is parsed and compared by month the same way as the header
                    // dates, so headers and expenses stay in step.
                    expenses = expensesHeadersAndMonth.expenses?.filter { expense ->
                        val expenseDate = expense.purchaseDate.let { LocalDate.parse(it) }
                        val expenseMonth = YearMonth.from(expenseDate)
                        expenseMonth == expensesHeadersAndMonth.filterMonth
                    }
                    filteredExpensesAndHeaders.postValue(
                        ExpensesAndHeaders(
                            headers,
                            expenses
                        )
                    )
                }
            }
        }
    }
}
