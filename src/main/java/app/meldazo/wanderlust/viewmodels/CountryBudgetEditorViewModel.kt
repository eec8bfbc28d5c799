/*
 * Backs a screen that creates or edits one country budget inside a trip. On construction it either
 * loads the stored budget named by defaultCountryBudgetId into the observable fields, or, for a
 * new budget, prefills only the currency from the device locale. The UI then changes fields
 * through the setters. Saving first compares the chosen dates against the trip's other budgets. It
 * then inserts or updates the Room row, pushes the trip to Firestore, and posts the saved id to
 * countryBudgetId; a date clash instead sets datesOverlap and writes nothing.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.CountryBudget
import app.meldazo.wanderlust.database.CountryBudgetDao
import app.meldazo.wanderlust.database.CountryDao
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.CurrencyDao
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.TripDao
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * A null defaultCountryBudgetId means a new budget. It decides three things: whether fields are
 * loaded at start, whether save inserts or updates, and which stored budget the overlap check
 * skips.
 */
class CountryBudgetEditorViewModel(
    private val defaultCountryBudgetId: String?,
    private val tripId: String,
    application: Application
) : AndroidViewModel(
    application
    ) {
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository: RoomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository: FirebaseRepository = FirebaseRepository.getInstance(application)
    private var originalCountryBudget: CountryBudget? = null
    val country = MutableLiveData<Country?>(null)
    val startDate = MutableLiveData<LocalDate?>()
    val endDate = MutableLiveData<LocalDate?>()
    val budgetCurrency = MutableLiveData<String?>(null)
    val countryBudgetAmount = MutableLiveData<Int?>(null)
    /**
     * Receives a value only after a save passes the overlap check: the existing id for an update,
     * the new UUID for an insert.
     */
    var countryBudgetId = MutableLiveData<String>()
    val currencies: LiveData<List<Currency>>
    private val countryBudgetDao: CountryBudgetDao = wanderlustDatabase.countryBudgetDao
    private val currencyDao: CurrencyDao = wanderlustDatabase.currencyDao
    private val countryDao: CountryDao = wanderlustDatabase.countryDao
    private val tripDao: TripDao = wanderlustDatabase.tripDao
    /**
     * Set to true when saveCountryBudget is blocked by a date clash with another budget of the
     * same trip.
     */
    val datesOverlap = MutableLiveData(false)

    init {
        currencies = roomRepository.currencies
        // Runs after currencies is assigned, so the currency list is available while the budget
        // fields load in the background.
        getCountryBudget()
    }

    private fun getCountryBudget() {
        // if defaultCountryBudgetId isn't null retrieve country budget from database and set all fields accordingly
        // if it is null this is a new country budget being added so only currency needs to be set
        if (defaultCountryBudgetId != null) {
            viewModelScope.launch {
                // The DAO read runs on the IO dispatcher, so results go out through postValue
                // rather than setting value, which must happen on the main thread.
                withContext(Dispatchers.IO) {
                    val countryBudget = countryBudgetDao.getCountryBudgetById(defaultCountryBudgetId)
                    if (countryBudget != null) {
                        startDate.postValue(countryBudget.countryStart)
                        endDate.postValue(countryBudget.countryEnd)
                        budgetCurrency.postValue(countryBudget.budgetCurrency)
                        countryBudgetAmount.postValue(countryBudget.countryBudgetAmount)
                        originalCountryBudget = countryBudget
                        // Country is looked up in a second coroutine, so it can reach observers
                        // after the dates, currency and amount.
                        getCountry(countryBudget.countryCode)
                    } else {
                        Timber.e("Could not find country budget")
                    }
                }
            }
        } else {
            getDefaultHomeCurrency()
        }
    }

    private fun getCountry(countryCode: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val retrievedCountry = countryDao.getCountryByCode(countryCode)
                country.postValue(retrievedCountry)
            }
        }
    }

    private fun getDefaultHomeCurrency() {
            // Currency.getInstance(Locale) throws IllegalArgumentException when the locale has no
            // supported country, and can return null for a region without a currency. Both cases
            // leave budgetCurrency unset.
            val defaultCurrency = try {
                java.util.Currency.getInstance(Locale.getDefault())
            } catch (e: IllegalArgumentException) {
                null
            }
            if (defaultCurrency != null) {
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        // The currency is taken only if the local currency table has the locale's
                        // ISO code. The stored value is the row's currency field, the same field
                        // setBudgetCurrency uses.
                        val currency = currencyDao.getCurrencyByCode(defaultCurrency.currencyCode)
                        if (currency != null) {
                            budgetCurrency.postValue(currency.currency)
                        }
                    }
                }
            }
    }

    fun setCountry(chosenCountry: Country) {
        country.value = chosenCountry
    }


    fun setBudgetCurrency(currency: Currency) {
        budgetCurrency.value = currency.currency
    }

    fun setCountryBudget(budget: Int?) {
        if (budget == null) {
            countryBudgetAmount.value = null
        } else {
            countryBudgetAmount.value = budget
        }
    }

    /**
     * Splits a trip-wide amount into a per-day amount over the inclusive day count. For example, a
     * start and end four days apart give days = 5, so 1000 becomes 200 and 1001 also becomes 200
     * by integer division. A single-day range keeps the full amount. If either date is missing,
     * the amount is left unchanged.
     */
    fun setCountryBudgetFromTotalBudget(budget: Int?) {
        if (budget == null) {
            countryBudgetAmount.value = null
        } else {
            val start = startDate.value
            val end = endDate.value
            if (start != null && end != null) {
                val startMillis =
                    start.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
                val endMillis = end.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli()
                val days = TimeUnit.DAYS.convert(endMillis - startMillis, TimeUnit.MILLISECONDS) + 1
                if (days <= 1) {
                    countryBudgetAmount.value = budget
                } else {
                    countryBudgetAmount.value = budget / days.toInt()
                }
            }
        }
    }

    /**
     * Precondition: country, budgetCurrency and countryBudgetAmount must be set before calling,
     * because each is read with !! and an unset one throws. The dates may stay null.
     */
    fun saveCountryBudget() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val hasDateOverlap = checkDates()
                if (hasDateOverlap) {
                    datesOverlap.postValue(true)
                } else {
                    if (defaultCountryBudgetId != null) {
                        val countryBudget = CountryBudget(
                            countryBudgetId = defaultCountryBudgetId,
                            countryCode = country.value!!.countryCode,
                            tripId = tripId,
                            countryStart = startDate.value,
                            countryEnd = endDate.value,
                            budgetCurrency = budgetCurrency.value!!,
                            countryBudgetAmount = countryBudgetAmount.value!!,
                            lastUpdate = Instant.now()
                        )
                        // After the row is written, the trip is read again and sent to Firestore,
                        // so the remote copy follows the local change. This step is skipped if the
                        // trip row is missing.
                        countryBudgetDao.update(countryBudget)
                        val trip = tripDao.getTrip(tripId)
                        if (trip != null) {
                            firebaseRepository.writeTripToFirestore(trip, false, false)
                        }
                        countryBudgetId.postValue(defaultCountryBudgetId)
                    } else {
                        // A fresh random UUID becomes the primary key of the new budget row.
                        val uuid: String = UUID.randomUUID().toString()
                        val countryBudget = CountryBudget(
                            countryBudgetId = uuid,
                            countryCode = country.value!!.countryCode,
                            tripId = tripId,
                            countryStart = startDate.value,
                            countryEnd = endDate.value,
                            budgetCurrency = budgetCurrency.value!!,
                            countryBudgetAmount = countryBudgetAmount.value!!,
                            lastUpdate = Instant.now()
                        )
                        countryBudgetDao.insert(countryBudget)
                        val trip = tripDao.getTrip(tripId)
                        if (trip != null) {
                            firebaseRepository.writeTripToFirestore(trip, false, false)
                        }
                        countryBudgetId.postValue(uuid)
                    }
                }
            }
        }
    }

    /**
     * Does nothing for a budget that was never saved. Otherwise it deletes the row and then syncs
     * the trip the same way a save does.
     */
    fun deleteCountryBudget() {
        if (defaultCountryBudgetId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    countryBudgetDao.deleteCountryBudgetById(defaultCountryBudgetId)
                    val trip = tripDao.getTrip(tripId)
                    if (trip != null) {
                        firebaseRepository.writeTripToFirestore(trip, false, false)
                    }
                }
            }
        }
    }

    fun clearEndDate() {
        endDate.value = null
    }

    /**
     * The epoch-millisecond selection is converted in UTC, so a value at UTC midnight maps to that
     * same calendar date in every device time zone. Null clears the date.
     */
    fun setStartDate (selection: Long?) {
        if (selection != null) {
            val date = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(selection),
                ZoneId.of("UTC")
            ).toLocalDate()
            startDate.value = date
        } else {
            startDate.value = null
        }
    }

    fun clearStartDate() {
        startDate.value = null
    }

    fun setEndDate(selection: Long?) {
        if (selection != null) {
            val date = LocalDateTime.ofInstant(
                Instant.ofEpochMilli(selection),
                ZoneId.of("UTC")
            ).toLocalDate()
            endDate.value = date
        } else {
            endDate.value = null
        }
    }

    /**
     * Returns true if any day of the edited range is already used by another budget of the same
     * trip. Both ranges are treated as half-open: the end day is excluded. For example, an
     * existing budget running from day 1 to day 4 occupies days 1, 2 and 3. A new budget from day
     * 4 to day 6 checks days 4 and 5 and finds no conflict, so adjacent segments may share a
     * boundary day. Without a start date the check always returns false.
     */
    private suspend fun checkDates(): Boolean {
        var conflict = false
        withContext(Dispatchers.IO) {
            val startDateValue = startDate.value
            if (startDateValue != null) {
                val endDateValue = endDate.value
                val countryBudgetsForTrip = countryBudgetDao.getCountryBudgetsForTripImmutable(tripId)
                Timber.v("country budgets are: $countryBudgetsForTrip")
                // build list of dates on other segments
                val existingDates: MutableList<LocalDate> = ArrayList()
                for (countryBudget in countryBudgetsForTrip) {
                    // This skips the stored copy of the budget being edited, so it cannot clash
                    // with its own old dates. For a new budget the id is null, so every stored
                    // budget is compared.
                    if (countryBudget.countryBudgetId != defaultCountryBudgetId) {
                        //if this segment already in DB but is not the segment being edited
                        var budgetStart = countryBudget.countryStart
                        val budgetEnd = countryBudget.countryEnd
                        if (budgetStart != null && budgetEnd != null) { //add all dates in this segment to the list (single day segments with only start date also allowed)
                            // The loop stops before budgetEnd, so a segment's last day is never
                            // added. A segment whose start equals its end adds no days.
                            while (budgetStart!!.isBefore(budgetEnd)) {
                                existingDates.add(budgetStart)
                                budgetStart = budgetStart.plusDays(1)
                            }
                        } else if (budgetStart != null) {
                            // A segment with only a start date occupies just that one day.
                            existingDates.add(budgetStart)
                        }
                    }
                }
                Timber.v("dates are: $existingDates")
                if (endDateValue != null) {
                    var date: LocalDate = startDateValue
                    // Checks each day from the start up to, but not including, the end, matching
                    // how the existing segments were expanded.
                    while (date.isBefore(endDateValue)) {
                        if (existingDates.contains(date)) {
                            conflict = true
                        }
                        date = date.plusDays(1)
                    }
                } else {
                    // Without an end date, the new budget occupies only its start day.
                    if (existingDates.contains(startDateValue)) {
                        conflict = true
                    }
                }
            }
        }
        return conflict
    }
}
