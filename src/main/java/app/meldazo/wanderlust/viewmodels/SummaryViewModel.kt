/*
 * Turns the current trip's expenses and budgets into reactive bar-chart and pie-chart data for a
 * summary screen. Each chart is a chain of LiveData switchMap stages. The current trip and user
 * pick a DAO query. The raw rows are then expanded so that an expense with a budget period appears
 * once per day. Later stages apply the user's filter selections, which are held in MutableLiveData
 * fields set through the setter methods. A change to any source re-runs only the stages nested
 * inside it, so a filter change re-aggregates data that is already expanded instead of querying
 * again. The bar chart also overlays a daily budget, taken either from the trip budget or from
 * date-linked country budgets converted with the repository's exchange rates.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.database.BarChartDataWithTripDates
import app.meldazo.wanderlust.database.BarChartItem
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.CountryBudgetOnList
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.ExpenseDao
import app.meldazo.wanderlust.database.ExpenseForChartFunctions
import app.meldazo.wanderlust.database.ExpenseForPieChartFunctions
import app.meldazo.wanderlust.database.Group
import app.meldazo.wanderlust.database.PieChartItem
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.views.Bar
import app.meldazo.wanderlust.views.BarChartData
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeParseException
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Takes the Application so it can obtain the repository and database through their getInstance
 * factories, and so it can read localized interval labels through getApplication.
 */
class SummaryViewModel(application: Application) :
    AndroidViewModel(application) {
    /**
     * The repository and database both come from getInstance factories. The two DAOs below are
     * read from that database instance and queried directly by the chart pipelines.
     */
    internal val roomRepository = RoomRepository.getInstance(application)
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    internal val expenseDao = wanderlustDatabase.expenseDao
    private val countryBudgetDao = wanderlustDatabase.countryBudgetDao

    /**
     * These pass straight through from the repository. Every chart pipeline below starts by
     * switching on the trip and user, so a new current trip or user rebuilds all derived chart
     * data.
     */
    val currentTripId: LiveData<CurrentTrip?> = roomRepository.currentTripId
    val currentTrip: LiveData<Trip?> = roomRepository.currentTrip
    val currentUser: LiveData<CurrentUser?> = roomRepository.currentUserId

    // Store the selected start and end dates for expense filtering
    val filterDates = MutableLiveData<Pair<String?, String?>>(Pair(null, null))
    /**
     * Converts the picker's epoch-millisecond selections to ISO yyyy-MM-dd strings at UTC. These
     * strings compare in date order as plain text against bar dates in barChartItems. If either
     * end is missing, both are cleared, and barChartItems falls back to its default window.
     */
    fun setFilterDates(startSelection: Long?, endSelection: Long?) {
        if (startSelection != null && endSelection != null) {
            val startTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(startSelection), ZoneId.of("UTC"))
                .toLocalDate().toString()
            val endTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(endSelection), ZoneId.of("UTC"))
                .toLocalDate().toString()
            filterDates.value = Pair(startTime, endTime)
        } else {
            filterDates.value = Pair(null, null)
        }
    }
    /**
     * Sets both elements to null instead of replacing the pair with null, because barChartItems
     * reads each element and substitutes its default bound for a null.
     */
    fun clearFilterDates() {
        filterDates.value = Pair(null, null)
    }

    // Bar chart filter selections
    val filterInterval = MutableLiveData<String?>(null)
    /**
     * The value is compared with localized interval strings in barChartItems. Null, or any string
     * that matches neither label, leaves the bars daily.
     */
    fun setFilterInterval(interval: String?) {
        filterInterval.value = interval
    }

    /**
     * Null shows all groups. Otherwise only expenses whose groupId equals this group's groupId are
     * summed into the bars.
     */
    val barFilterGroup = MutableLiveData<Group?>(null)
    fun setBarFilterGroup(group: Group?) {
        barFilterGroup.value = group
    }

    // Get all distributed expenses by date for current trip for bar chart
    private val distributedExpensesForBarChart: LiveData<List<ExpenseForChartFunctions>> = currentTrip.switchMap { trip ->
        currentUser.switchMap { currentUser ->
            if (trip == null || currentUser == null) {
                // A MutableLiveData created without a value never emits. While the trip or user is
                // missing, nothing downstream is recomputed from this source.
                MutableLiveData<List<ExpenseForChartFunctions>>()
            } else {
                // currentUser is switched inside currentTrip, so the DAO query is re-subscribed
                // whenever either the trip or the user changes. The query is keyed on both ids.
                expenseDao.getDistributedTripExpensesForBarChart(trip.tripId, currentUser.currentUserId)
            }
        }
    }

    // Get all date-linked country budgets for current trip
    internal val countryBudgets: LiveData<List<CountryBudgetOnList>> = currentTrip.switchMap { trip ->
        if (trip == null) {
            // A placeholder with no value: no budgets are emitted while no trip is current.
            MutableLiveData<List<CountryBudgetOnList>>()
        } else {
            countryBudgetDao.getCountryBudgetsForTrip(trip.tripId)
        }
    }

    // Format total expenses and budgets for current trip's duration
    private val unfilteredBarChartData = currentTrip.switchMap { dataTrip ->
        if (dataTrip == null) {
            // With no trip, null is emitted explicitly, and barChartItems turns that into a null
            // chart.
            MutableLiveData<BarChartDataWithTripDates?>(null)
        } else {
            // Switching on the expense query inside the trip stage lets the trip's dates, currency
            // and budget be read alongside every new expense list.
            distributedExpensesForBarChart.switchMap { dataExpenses ->
                if (dataExpenses == null) {
                    MutableLiveData<BarChartDataWithTripDates?>()
                } else {
                    val tripCurrency = dataTrip.homeCurrency
                    val tripStartDate = dataTrip.tripStart
                    val tripEndDate = dataTrip.tripEnd
                    // Spreads the trip budget per day. The day count is the millisecond gap
                    // between the UTC start-of-day of the start and end dates, converted to whole
                    // days, so it equals end minus start. Example: an end ten days after the start
                    // with a budget of 1000 gives 10 days and 100 per day. A missing budget or a
                    // missing date yields null, and the bars then carry no budget.
                    val tripDailyBudget: Float? =
                        if (dataTrip.tripBudget != null && tripStartDate != null && tripEndDate != null) {
                            val totalTripDays = (TimeUnit.DAYS.convert(
                                (tripEndDate.atStartOfDay(ZoneId.of("UTC")).toInstant()
                                    .toEpochMilli() -
                                        (tripStartDate.atStartOfDay(ZoneId.of("UTC")).toInstant()
                                            .toEpochMilli())), TimeUnit.MILLISECONDS
                            ))
                            // A gap of zero or one day uses the whole budget as the daily figure.
                            // This also keeps the division below from running with zero days.
                            if (totalTripDays <= 1L) {
                                dataTrip.tripBudget.toFloat()
                            } else {
                                (dataTrip.tripBudget!!.toFloat() / (totalTripDays.toInt()))
                            }
                        } else {
                            null
                        }

                    // Expand budgeted expenses into one entry per day of their budget period
                    var expenseDates = mutableListOf<String>()
                    // expenseDates keeps each distinct purchase date in first-seen order and later
                    // decides which days get an aggregated item. completedExpenseList holds one
                    // row per expense per day.
                    var completedExpenseList = mutableListOf<ExpenseForChartFunctions>()
                    dataExpenses.forEach { expense ->
                        if (expense.budgetStart == null || expense.budgetEnd == null) {
                            if (!expenseDates.contains(expense.purchaseDate)) {
                                expenseDates.add(expense.purchaseDate)
                            }
                            completedExpenseList.add(expense)
                        } else {
                            // LocalDate.parse expects ISO yyyy-MM-dd text and throws a
                            // DateTimeParseException for anything else.
                            val budgetStart = LocalDate.parse(expense.budgetStart)
                            val budgetEnd = LocalDate.parse(expense.budgetEnd)
                            var dayCounter: LocalDate = budgetStart

                            // The bound is the day after budgetEnd, so the loop includes
                            // budgetEnd. Example: a three-day range yields three copies, each with
                            // its own purchaseDate and the source row's full expenseTotal. If
                            // budgetEnd is before budgetStart, the loop body never runs and the
                            // expense contributes no rows.
                            while (dayCounter.isBefore(budgetEnd.plusDays(1))) {
                                var thisExpense = ExpenseForChartFunctions(
                                    expenseId = expense.expenseId,
                                    purchaseDate = dayCounter.toString(),
                                    budgetStart = expense.budgetStart,
                                    budgetEnd = expense.budgetEnd,
                                    expenseTotal = expense.expenseTotal,
                                    groupId = expense.groupId
                                )
                                if (!expenseDates.contains(thisExpense.purchaseDate)) {
                                    expenseDates.add(thisExpense.purchaseDate)
                                }
                                completedExpenseList.add(thisExpense)
                                dayCounter = dayCounter.plusDays(1)
                            }
                        }
                    }
                    // Because the group filter is nested here, a new barFilterGroup value reruns
                    // only the filtering and aggregation below. The expanded list built above is
                    // reused for the same trip and expenses.
                    barFilterGroup.switchMap { dataFilterGroup ->
                        val filteredExpenseItems = if (dataFilterGroup == null) {
                            completedExpenseList
                        } else {
                            completedExpenseList.filter { it.groupId == dataFilterGroup.groupId }
                        }

                        val itemsForChart = mutableListOf<BarChartItem>()
                        // Dates come from the unfiltered list. A day whose expenses all belong to
                        // other groups still gets an item, with a total of 0.
                        expenseDates.forEach { date ->
                            itemsForChart.add(BarChartItem(date,
                                filteredExpenseItems.filter { it.purchaseDate == date }
                                    .sumOf { it.expenseTotal }))
                        }
                        // This is empty only when the expense list produced no rows at all. In
                        // that case the chart is null even if the trip has dates.
                        if (itemsForChart.isEmpty()) {
                            MutableLiveData<BarChartDataWithTripDates?>(null)
                        } else {
                            // Sorting ascending by parsed date makes the first and last items the
                            // earliest and latest expense days.
                            itemsForChart.sortWith { a, b ->
                                val dateA = LocalDate.parse(a.date)
                                val dateB = LocalDate.parse(b.date)
                                dateA.compareTo(dateB)
                            }
                            var expenseStartDate: LocalDate? = try {
                                LocalDate.parse(itemsForChart.firstOrNull()?.date)
                            } catch (e: DateTimeParseException) {
                                null
                            }
                            var expenseEndDate: LocalDate? = try {
                                LocalDate.parse(itemsForChart.lastOrNull()?.date)
                            } catch (e: DateTimeParseException) {
                                null
                            }
                            // Widen the chart range so it covers the whole trip
                            expenseStartDate =
                                if (expenseStartDate != null && (tripStartDate == null || expenseStartDate <= tripStartDate)) {
                                    expenseStartDate
                                } else {
                                    if (tripStartDate != null && (expenseStartDate == null || tripStartDate < expenseStartDate)) {
                                        tripStartDate
                                    } else {
                                        null
                                    }
                                }
                            // Each end of the range takes whichever of the expense date and the
                            // trip date lies further out, or the one that exists if the other is
                            // null. Example: if expenses start two days after the trip starts and
                            // end on its last day, the range runs from trip start to trip end. If
                            // an expense falls after the trip end, the range ends on that expense
                            // day instead.
                            expenseEndDate =
                                if (expenseEndDate != null && (tripEndDate == null || expenseEndDate >= tripEndDate)) {
                                    expenseEndDate
                                } else {
                                    if (tripEndDate != null && (expenseEndDate == null || tripEndDate > expenseEndDate)) {
                                        tripEndDate
                                    } else {
                                        null
                                    }
                                }
                            // Holds one ISO string per calendar day from start to end inclusive,
                            // so days without spending still get a bar.
                            val datesForChart = mutableListOf<String>()
                            if (expenseStartDate == null || expenseEndDate == null) {
                                MutableLiveData<BarChartDataWithTripDates?>(null)
                            } else {
                                var day: LocalDate = expenseStartDate
                                while (day <= expenseEndDate) {
                                    datesForChart.add(day.toString())
                                    day = day.plusDays(1)
                                }
                                // This stage is nested last, so a change to the trip's country
                                // budgets rebuilds only the bars, not the expanded expenses.
                                countryBudgets.switchMap { listCBs ->
                                    if (listCBs == null) {
                                        // Without a budget list, every bar gets the flat trip
                                        // daily budget. A day with no aggregated item gets 0
                                        // spent.
                                        val chartItems = mutableListOf<Bar>()
                                        datesForChart.forEach { date ->
                                            var expenseDay =
                                                itemsForChart.firstOrNull { it.date == date }
                                            if (expenseDay != null) {
                                                chartItems.add(
                                                    Bar(
                                                        date,
                                                        expenseDay.totalExpense.toFloat(),
                                                        tripDailyBudget
                                                    )
                                                )
                                            } else {
                                                chartItems.add(
                                                    Bar(
                                                        date,
                                                        0.0f,
                                                        tripDailyBudget
                                                    )
                                                )
                                            }
                                        }
                                        // chartItems comes from mutableListOf, which on the JVM is
                                        // an ArrayList, so the cast succeeds.
                                        MutableLiveData<BarChartDataWithTripDates?>(BarChartDataWithTripDates(
                                            barChartData = BarChartData(
                                                chartItems as ArrayList<Bar>,
                                                tripCurrency
                                            ),
                                            tripStart = tripStartDate?.toString(),
                                            tripEnd = tripEndDate?.toString()
                                        ))
                                    } else {
                                        // Country budgets may be in other currencies, so the
                                        // exchange-rate list is needed. When that list is null,
                                        // the bars fall back to the flat trip daily budget, the
                                        // same way as the branch above.
                                        roomRepository.currencies.switchMap currencies@ { listCurrencies ->
                                            if (listCurrencies == null) {
                                                val chartItems = mutableListOf<Bar>()
                                                datesForChart.forEach { date ->
                                                    var expenseDay =
                                                        itemsForChart.firstOrNull { it.date == date }
                                                    if (expenseDay != null) {
                                                        chartItems.add(
                                                            Bar(
                                                                date,
                                                                expenseDay.totalExpense.toFloat(),
                                                                tripDailyBudget
                                                            )
                                                        )
                                                    } else {
                                                        chartItems.add(
                                                            Bar(
                                                                date,
                                                                0.0f,
                                                                tripDailyBudget
                                                            )
                                                        )
                                                    }
                                                }
                                                MutableLiveData<BarChartDataWithTripDates?>(BarChartDataWithTripDates(
                                                    barChartData = BarChartData(
                                                        chartItems as ArrayList<Bar>,
                                                        tripCurrency
                                                    ),
                                                    tripStart = tripStartDate?.toString(),
                                                    tripEnd = tripEndDate?.toString()
                                                ))
                                            } else {
                                                // In this branch each day's budget can be replaced
                                                // by a country budget whose date range covers that
                                                // day.
                                                val chartItems = mutableListOf<Bar>()
                                                datesForChart.forEach { date ->
                                                    var expenseDay =
                                                        itemsForChart.firstOrNull { it.date == date }
                                                    val dateIso = LocalDate.parse(date)
                                                    // Starts from the trip daily budget. Each covering
                                                    // country budget overwrites it in list order, so
                                                    // where ranges overlap, the last matching entry in
                                                    // listCBs wins.
                                                    var dateBudget: Float? = tripDailyBudget
                                                    listCBs.forEach { budget ->
                                                        val cbStartDate = budget.countryStart
                                                        val cbEndDate = budget.countryEnd
                                                        // A budget covers dates from countryStart up to
                                                        // countryEnd, both inclusive. A null countryEnd
                                                        // leaves the range open-ended, and a null
                                                        // countryStart never matches.
                                                        if ((dateIso != null) &&
                                                            (cbStartDate != null) &&
                                                            (dateIso >= cbStartDate) &&
                                                            ((cbEndDate == null) || (dateIso <= cbEndDate))
                                                        ) {
                                                            // When the budget is in the trip's home currency,
                                                            // the amount is used as that day's budget unchanged.
                                                            if (budget.budgetCurrency == tripCurrency) {
                                                                dateBudget =
                                                                    budget.countryBudgetAmount.toFloat()
                                                            } else {
                                                                // Otherwise the amount is divided by the exchange
                                                                // rate of the last currency entry with that code.
                                                                // Example: an amount of 50 with a rate of 2.0 gives
                                                                // a daily budget of 25 in home currency.
                                                                val rate =
                                                                    listCurrencies.lastOrNull { it.currency == budget.budgetCurrency }?.exchangeRate
                                                                        ?: 0.0
                                                                // A missing or zero rate keeps the day's previous
                                                                // budget value instead of dividing by zero.
                                                                if (rate != 0.0) {
                                                                    dateBudget =
                                                                        (budget.countryBudgetAmount / rate).toFloat()
                                                                }
                                                            }
                                                        }
                                                    }
                                                    if (expenseDay != null) {
                                                        chartItems.add(
                                                            Bar(
                                                                date,
                                                                expenseDay.totalExpense.toFloat(),
                                                                dateBudget
                                                            )
                                                        )
                                                    } else {
                                                        chartItems.add(
                                                            Bar(
                                                                date,
                                                                0.0f,
                                                                dateBudget
                                                            )
                                                        )
                                                    }
                                                }
                                                // tripStart and tripEnd travel with the bars, but
                                                // barChartItems below reads only barChartData and
                                                // its currency.
                                                MutableLiveData<BarChartDataWithTripDates?>(BarChartDataWithTripDates(
                                                    barChartData = BarChartData(
                                                        chartItems as ArrayList<Bar>,
                                                        tripCurrency
                                                    ),
                                                    tripStart = tripStartDate?.toString(),
                                                    tripEnd = tripEndDate?.toString()
                                                ))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the date window and then the interval grouping to the full-range bars. filterDates
     * and filterInterval are nested inside, so changing either one re-slices the bars already
     * built, with no new expansion.
     */
    val barChartItems: LiveData<BarChartData?> = unfilteredBarChartData.switchMap { data ->
        if (data == null) {
            MutableLiveData<BarChartData?>(null)
        } else {
            filterDates.switchMap { dates ->
                val filterStartDate = dates?.first ?: LocalDate.now().minusDays(7).toString()
                val filterEndDate = dates?.second ?: LocalDate.now().toString()

                val initialFilteredItems = mutableListOf<Bar>()
                data.barChartData.bars.forEach {
                    // ISO yyyy-MM-dd strings sort in date order, so plain string comparison
                    // selects the bars inside the window.
                    if (it.date >= filterStartDate && it.date <= filterEndDate) {
                        initialFilteredItems.add(it)
                    }
                }
                // An empty slice is emitted at once as an empty chart with the trip currency. The
                // month branch below indexes the first element, so it needs a non-empty list.
                if (initialFilteredItems.isEmpty()) {
                    MutableLiveData<BarChartData?>(
                        BarChartData(initialFilteredItems as ArrayList<Bar>, data.barChartData.currency)
                    )
                } else {
                    // The interval is matched against localized string resources. The setter has
                    // to receive exactly one of those strings for any grouping to happen.
                    filterInterval.switchMap { filterInterval ->
                        val currency = data.barChartData.currency
                        when (filterInterval) {
                            // Month grouping merges runs of consecutive bars that share a Month
                            // value; the year is not compared. The label is the Month enum name
                            // lower-cased and then capitalized with the default locale, giving a
                            // form like March. Spent values are summed, and budgets are summed
                            // over the days that have one, staying null if none do. Example: three
                            // days of 10 spent and 5 budget in one month make one bar of 30 spent
                            // and 15 budget.
                            getApplication<Application>().getString(R.string.bar_chart_interval_month) -> {
                                val reformattedList = mutableListOf<Bar>()
                                var currentMonth = LocalDate.parse(initialFilteredItems[0].date).month
                                var monthExpenses = 0.0f
                                var monthBudget: Float? = null
                                initialFilteredItems.forEach {
                                    if (LocalDate.parse(it.date).month == currentMonth) {
                                        monthExpenses += it.spent
                                        if (it.budget != null) {
                                            monthBudget = (monthBudget ?: 0.0f) + it.budget!!
                                        }
                                    } else {
                                        val dateLabel = currentMonth.toString()
                                            .lowercase(Locale.getDefault())
                                            .capitalize(Locale.getDefault())
                                        reformattedList.add(
                                            Bar(dateLabel, monthExpenses, monthBudget)
                                        )
                                        // The new month's totals start from the current bar rather
                                        // than from zero, because this bar is not added again.
                                        currentMonth = LocalDate.parse(it.date).month
                                        monthExpenses = it.spent
                                        monthBudget = it.budget
                                    }
                                }
                                // The last run of bars never reaches the else branch, so it is
                                // added after the loop.
                                val lastMonthLabel = currentMonth.toString()
                                    .lowercase(Locale.getDefault())
                                    .capitalize(Locale.getDefault())
                                reformattedList.add(
                                    Bar(lastMonthLabel, monthExpenses, monthBudget)
                                )
                                MutableLiveData<BarChartData?>(BarChartData(reformattedList as ArrayList<Bar>, currency))
                            }
                            // Week grouping cuts the slice into blocks of seven consecutive bars,
                            // counted from the first bar in the window rather than by calendar
                            // week, and labels them 1, 2, 3 and so on. Example: ten bars give week
                            // 1 with bars one to seven and week 2 with bars eight to ten.
                            getApplication<Application>().getString(R.string.bar_chart_interval_week) -> {
                                val reformattedList = mutableListOf<Bar>()
                                var weekDayCounter = 1
                                var weekNumber = 1
                                var weekExpenses = 0.0f
                                var weekBudget: Float? = null
                                initialFilteredItems.forEach {
                                    // weekDayCounter is one more than the number of bars in the
                                    // open block. When it reaches 8, the current bar opens the
                                    // next block instead.
                                    if (weekDayCounter <= 7) {
                                        weekExpenses += it.spent
                                        if (it.budget != null) {
                                            weekBudget = (weekBudget ?: 0.0f) + it.budget!!
                                        }
                                        weekDayCounter += 1
                                    } else {
                                        reformattedList.add(
                                            Bar(weekNumber.toString(), weekExpenses, weekBudget)
                                        )
                                        weekNumber += 1
                                        weekExpenses = it.spent
                                        weekBudget = it.budget
                                        // This item is already the first day of the new week
                                        weekDayCounter = 2
                                    }
                                }
                                // Adds the final block, which may hold fewer than seven bars.
                                reformattedList.add(
                                    Bar(weekNumber.toString(), weekExpenses, weekBudget)
                                )
                                MutableLiveData<BarChartData?>(BarChartData(reformattedList as ArrayList<Bar>, currency))
                            }
                            else -> {
                                // Any other interval value, including null, shows one bar per day
                                // of the window.
                                MutableLiveData<BarChartData?>(BarChartData(initialFilteredItems as ArrayList<Bar>, currency))
                            }
                        }
                    }
                }
            }
        }
    }

    // Get all groups linked to current trip
    val linkedGroups: LiveData<List<Group>> = roomRepository.tripGroups

    // Get all countries linked to current trip
    val linkedCountries: LiveData<List<Country>> = roomRepository.tripCountries

    // Get all the distinct months of trip
    val tripMonths: LiveData<List<YearMonth>> = roomRepository.distributedTripMonths

    // Pie chart filters
    val pieFilterMonth = MutableLiveData<YearMonth?>(null)
    /**
     * Null clears the month filter. Otherwise only expense days from the first to the last day of
     * that month, inclusive, count toward the pie.
     */
    fun setPieFilterMonth(month: YearMonth?) {
        pieFilterMonth.value = month
    }

    val pieFilterGroup = MutableLiveData<Group?>(null)
    /**
     * With a group chosen, the pie changes from one slice per group to one slice per category
     * within that group.
     */
    fun setPieFilterGroup(group: Group?) {
        pieFilterGroup.value = group
    }

    val filterCountry = MutableLiveData<Country?>(null)
    /**
     * Matches each expense's purchaseCountry against this country's countryCode. Null shows all
     * countries.
     */
    fun setFilterCountry(country: Country?) {
        filterCountry.value = country
    }

    // Get all distributed expenses by date for current trip for pieChart
    private val distributedExpensesForPieChart: LiveData<List<ExpenseForPieChartFunctions>> =
        currentTrip.switchMap { trip ->
            currentUser.switchMap { currentUser ->
                if (trip == null || currentUser == null) {
                    // A placeholder with no value while the trip or user is missing, so the pie
                    // stages below are not re-run.
                    MutableLiveData<List<ExpenseForPieChartFunctions>>()
                } else {
                    // The query is keyed on the current trip and user and is re-subscribed
                    // whenever either one changes.
                    expenseDao.getDistributedExpensesForPieChart(
                        tripId = trip.tripId, userId = currentUser.currentUserId
                    )
                }
            }
        }
    /**
     * Uses the same per-day expansion as the bar chart, but copies every group and category field
     * into each daily row. Slices can then be labelled after the rows are filtered by month.
     */
    private val unfilteredPieChartItems: LiveData<List<ExpenseForPieChartFunctions>> =
        distributedExpensesForPieChart.switchMap { list ->
            if (list == null) {
                MutableLiveData<List<ExpenseForPieChartFunctions>>()
            } else {
                // Expand budgeted expenses into one entry per day of their budget period
                val dateExpandedList = mutableListOf<ExpenseForPieChartFunctions>()
                list.forEach { expense ->
                    if (expense.budgetStart == null || expense.budgetEnd == null) {
                        dateExpandedList.add(expense)
                    } else {
                        val budgetStart = LocalDate.parse(expense.budgetStart)
                        val budgetEnd = LocalDate.parse(expense.budgetEnd)
                        var dayCounter: LocalDate = budgetStart

                        // Includes budgetEnd. Each daily copy keeps the source row's expenseTotal,
                        // and the pie sums every copy that passes the filters.
                        while (dayCounter.isBefore(budgetEnd.plusDays(1))) {
                            var thisExpense = ExpenseForPieChartFunctions(
                                expenseId = expense.expenseId,
                                purchaseDate = dayCounter.toString(),
                                purchaseCountry = expense.purchaseCountry,
                                budgetStart = expense.budgetStart,
                                budgetEnd = expense.budgetEnd,
                                expenseTotal = expense.expenseTotal,
                                homeCurrency = expense.homeCurrency,
                                groupId = expense.groupId,
                                groupName = expense.groupName,
                                groupIcon = expense.groupIcon,
                                groupColour = expense.groupColour,
                                categoryId = expense.categoryId,
                                categoryName = expense.categoryName,
                                categoryIcon = expense.categoryIcon,
                                categoryColour = expense.categoryColour
                            )
                            dateExpandedList.add(thisExpense)
                            dayCounter = dayCounter.plusDays(1)
                        }
                    }

                }
                // The expanded list is emitted once per source list. Filters are applied
                // downstream, so a filter change does not repeat this expansion.
                MutableLiveData<List<ExpenseForPieChartFunctions>>(dateExpandedList)
            }
        }
    val pieChartItems: LiveData<List<PieChartItem>> =
        unfilteredPieChartItems.switchMap { list ->
            if (list == null) {
                MutableLiveData<List<PieChartItem>>()
            } else {
                // Filters are nested in the order group, country, month. Changing any of them
                // reruns the filtering and grouping over the same expanded list.
                pieFilterGroup.switchMap { filterGroup ->
                    filterCountry.switchMap { filterCountry ->
                        pieFilterMonth.switchMap { filterMonth ->
                            var filteredList: List<ExpenseForPieChartFunctions> = list
                            // Filters are applied one after another, so they combine with AND. A
                            // null filter leaves the list untouched.
                            if (filterCountry != null) {
                                filteredList = filteredList.filter { it.purchaseCountry == filterCountry.countryCode }
                            }
                            if (filterGroup != null) {
                                filteredList = filteredList.filter { it.groupId == filterGroup.groupId }
                            }
                            if (filterMonth != null) {
                                val startDate = filterMonth.atDay(1)
                                val endDate = filterMonth.atEndOfMonth()

                                // Both ends of the month are inclusive. A purchaseDate that fails
                                // to parse drops that row instead of failing the whole chart.
                                filteredList = filteredList.filter {
                                    try {
                                        val expenseDate = LocalDate.parse(it.purchaseDate)
                                        expenseDate >= startDate && expenseDate <= endDate
                                    } catch (e: Exception) {
                                        false
                                    }
                                }
                            }
                            val itemsForChart = mutableListOf<PieChartItem>()
                            // Group items by group/category and sum category totals to display as pie chart items
                            var i = 0
                            // Without a group filter, there is one slice per groupId. With one,
                            // there is one slice per categoryId inside that group. Name, icon,
                            // colour and currency come from the first row of each bucket, and the
                            // slice value is the sum of the bucket's expenseTotal.
                            if (filterGroup == null) {
                                // groupBy keeps first-appearance order, so itemId counts up from 0
                                // in that order. After the descending sort below, the ids no
                                // longer follow list position.
                                filteredList.groupBy { it.groupId }
                                    .forEach { group ->
                                        val groupTitle = group.value.first().groupName
                                        val groupIcon = group.value.first().groupIcon
                                        val groupColour = group.value.first().groupColour
                                        val groupTotal =
                                            group.value.sumOf { it.expenseTotal }
                                        val itemHomeCurrency =
                                            group.value.first().homeCurrency
                                        itemsForChart.add(
                                            PieChartItem(
                                                itemId = i,
                                                itemName = groupTitle,
                                                itemIcon = groupIcon,
                                                itemColour = groupColour,
                                                itemExpense = groupTotal,
                                                itemCurrency = itemHomeCurrency
                                            )
                                        )
                                        i++
                                    }
                            } else {
                                filteredList.groupBy { it.categoryId }
                                    .forEach { category ->
                                        val categoryTitle = category.value.first().categoryName
                                        val categoryIcon = category.value.first().categoryIcon
                                        val categoryColour = category.value.first().categoryColour
                                        val categoryTotal =
                                            category.value.sumOf { it.expenseTotal }
                                        val itemHomeCurrency =
                                            category.value.first().homeCurrency
                                        itemsForChart.add(
                                            PieChartItem(
                                                itemId = i,
                                                itemName = categoryTitle,
                                                itemIcon = categoryIcon,
                                                itemColour = categoryColour,
                                                itemExpense = categoryTotal,
                                                itemCurrency = itemHomeCurrency
                                            )
                                        )
                                        i++
                                    }
                            }
                            // Puts the largest slice first. Example: slices of 30, 120 and 50 come
                            // out as 120, 50, 30.
                            itemsForChart.sortByDescending {
                                it.itemExpense
                            }
                            // A new list is emitted every time, even when empty, so the chart
                            // clears when the filters exclude every expense.
                            MutableLiveData<List<PieChartItem>>(itemsForChart)
                        }
                    }
                }
            }
        }

}
