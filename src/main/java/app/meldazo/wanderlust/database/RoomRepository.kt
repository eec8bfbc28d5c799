/*
 * Exposes the app's Room data as chains of LiveData that follow two stored preferences, the
 * current trip id and the current user id, and it performs writes on background coroutines. Most
 * streams use switchMap on currentTripId or currentTrip, and often on currentUserId too, so a
 * change of trip or user swaps in a fresh query. Several chains emit null from a throwaway
 * MutableLiveData when no trip is set. The shared user balances combine two such streams through a
 * MediatorLiveData that is wired in init. Write methods launch fire-and-forget jobs on an IO-bound
 * scope, so callers cannot await their completion.
 */
package app.meldazo.wanderlust.database

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance, which keeps one repository
 * per process.
 */
class RoomRepository private constructor(application: Application) {

    /**
     * Every write below is launched in this scope on the IO dispatcher, which keeps database work
     * off the main thread.
     */
    private val repositoryScope = CoroutineScope(Dispatchers.IO)
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)

    private val tripDao = wanderlustDatabase.tripDao
    private val categoryDao = wanderlustDatabase.categoryDao
    /**
     * These DAOs are internal rather than private, so module code such as the lookup objects that
     * receive this repository can reach them.
     */
    internal val expenseDao = wanderlustDatabase.expenseDao
    private val currencyDao = wanderlustDatabase.currencyDao
    private val countryDao = wanderlustDatabase.countryDao
    internal val livePreferenceDao = wanderlustDatabase.livePreferenceDao
    private val countryBudgetDao = wanderlustDatabase.countryBudgetDao
    internal val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    internal val debtSettlementDao = wanderlustDatabase.debtSettlementDao

    //LivePreference
    val currentTripId: LiveData<CurrentTrip?> = livePreferenceDao.getCurrentTrip()
    val currentUserId: LiveData<CurrentUser?> = livePreferenceDao.getCurrentUser()
    val splitExpensePref: LiveData<SplitExpensePreference?> =
            livePreferenceDao.getSplitExpensePref()
    private val hideGroupsPref: LiveData<Boolean?> =
            livePreferenceDao.getHideGroupsPref()
    
    //TRIP
    val currentTrip: LiveData<Trip?> = currentTripId.switchMap { currentTrip ->
        currentTrip?.let {
            tripDao.getTripLive(it.tripId)
        } ?: MutableLiveData<Trip>(null)
    }
    val homeCurrencyCode = currentTripId.switchMap { currentTrip ->
        currentTrip?.let {
            tripDao.getHomeCurrency(it.tripId)
        } ?: MutableLiveData<String>(null)
    }

    //CURRENCY
    val homeCurrency = homeCurrencyCode.switchMap { currencyCode: String? ->
        currencyCode?.let {
            currencyDao.getLiveCurrencyByCode(it)
        } ?: MutableLiveData<Currency>(null)
    }
    /**
     * It is written only through postValue in setNewCategoryId and resetNewCategoryId.
     */
    val newCategoryId = MutableLiveData<String>()

    //Gets list of categories and flat groups
    private val categoriesAndGroups = categoryDao.getCategoriesAndGroups()
    //Maps the list of categories and flat groups for the picker, depending on the hide groups preference
    val categoriesForPicker = categoriesAndGroups.switchMap { categoriesAndGroups ->
        hideGroupsPref.switchMap (
                CategoriesForPickerTransform(categoriesAndGroups)
        )
    }

    val countries = countryDao.getCountries()

    /**
     * With no home currency, each row is copied with its fourth constructor argument forced to 0.0
     * and its other fields kept.
     */
    val currencies = homeCurrency.switchMap { homeCurrency: Currency? ->
        if (homeCurrency != null) {
            currencyDao.getCurrenciesHomeExchangeRate(homeCurrency.exchangeRate)
        } else {
            //Si no está seteado
            currencyDao.getCurrencies().map { currencies -> currencies.map {
                Currency(it.currency, it.currencyName, it.baseCurrency, 0.0, it.exchangeRateTimestamp)
            } }
        }
    }

    //BUDGET
    private val todaysCountryBudget = currentTripId.switchMap { currentTrip ->
        currentTrip?.let { countryBudgetDao.getTodaysCountryBudget(it.tripId) }
                ?: MutableLiveData<CountryBudget>(null)
    }

    /**
     * It depends on both the trip row and today's country budget, so a change in either re-runs
     * the lookup.
     */
    internal val todaysDailyBudget = currentTrip.switchMap { trip ->
        trip?.let { todaysCountryBudget.switchMap(
            TodaysDailyBudgetLookup(trip, this)
            ) } ?: MutableLiveData<Int>(null)
    }

    val tripTotalSpent = currentTrip.switchMap { trip ->
        trip?.let { currentUserId.switchMap (TripTotalSpentLookup(this, trip)) }
                ?: MutableLiveData<TotalBudget>(null)
    }

    val todayTotalSpent = currentTrip.switchMap { trip ->
        trip?.let { currentUserId.switchMap(
                TodayTotalSpentLookup(this, trip)
        ) } ?: MutableLiveData<TodayBudget>(null)
    }

    val sharedUserBalances = MediatorLiveData<List<SharedUserBalance>>()

    /**
     * It switches on currentTripId rather than currentTrip, so it reacts to the preference row and
     * not to edits of the trip itself.
     */
    private val sharedUserBalancesBeforeDebtSettlements = currentTripId.switchMap { trip ->
        trip?.let {
            currentUserId.switchMap (
                SharedUserBalancesLookup(this, trip)
            )
        } ?: MutableLiveData<List<SharedUserBalance>>(null)
    }

    private val summedDebtSettlements = currentTripId.switchMap { trip ->
        trip?.let {
            currentUserId.switchMap(SummedDebtSettlementsLookup(this, trip))
        } ?: MutableLiveData<List<TotalSettledDebts>>(null)
    }

    //Get todays expenses
    val todaysExpenses = currentTrip.switchMap { trip ->
        currentUserId.switchMap(TodaysExpensesLookup(trip, this))
    }

    /**
     * selectGroup and selectCountry set these with value, which LiveData allows only on the main
     * thread.
     */
    val selectedGroup = MutableLiveData<Group>(null)
    val selectedCountry = MutableLiveData<Country>(null)

    //Gets live data on whether or not the trip has any expenses
    val tripHasExpenses = currentTripId.switchMap { currentTrip ->
        currentTrip?.let {
            // With no trip, this emits false rather than null.
            expenseDao.doesTripHaveExpensesLive(currentTrip.tripId) }
                ?: MutableLiveData(false)
    }

    /**
     * Unlike the null-guarded chains, this passes a possibly null current trip straight to the
     * lookup.
     */
    val expenses = currentTripId.switchMap { currentTrip ->
        currentUserId.switchMap(
            TripExpensesByUser(this, currentTrip)
        )
    }

    private val dailyTotalExpenses = currentTripId.switchMap { currentTrip ->
        currentUserId.switchMap(
            DailyTotalExpensesByUser(this, currentTrip)
        )
    }
    private val daysWithExpenses = currentTripId.switchMap { currentTrip ->
        currentUserId.switchMap(
                DaysWithExpensesByUser(currentTrip, this)
        )
    }
    /**
     * The months are derived from the set of days that have expenses, so they refresh whenever
     * those days change.
     */
    val tripMonths = daysWithExpenses.switchMap (TripMonthsLookup)
    val tripGroups = currentTripId.switchMap { currentTrip ->
        currentTrip?.let { expenseDao.getGroupsLinkedToTrip(currentTrip.tripId) }
                ?: MutableLiveData<List<Group>>(null)
    }
    /**
     * The fallback here has no value, so observers receive nothing when there is no trip, whereas
     * the other chains emit null.
     */
    val tripCountries = currentTrip.switchMap { currentTrip ->
        currentTrip?.let { expenseDao.getCountriesLinkedToTrip(currentTrip.tripId) }
                ?: MutableLiveData<List<Country>>()
    }
    private val distributedTripExpenses = currentTripId.switchMap { currentTrip ->
        currentUserId.switchMap(
            DistributedTripExpensesByUser(this, currentTrip)
        )
    }
    val distributedExpensesAndHeaders = distributedTripExpenses.switchMap(DistributedExpensesAndHeaders)

    val distributedExpenseDates = currentTripId.switchMap { currentTrip ->
        currentUserId.switchMap(
            DistributedExpenseDatesByUser(currentTrip, this)
        )
    }

    val distributedTripMonths = distributedTripExpenses.switchMap ( DistributedTripMonths )


    //Combines the expenses with their daily total headers
    val tripExpensesAndHeaders = MediatorLiveData<ExpensesAndHeaders>().apply {
        // Each update pairs the new value with the other source's latest value, which stays null
        // until that source has emitted at least once.
        this.addSource(expenses) { expenses ->
            value = ExpensesAndHeaders(dailyTotalExpenses.value, expenses)
        }
        this.addSource(dailyTotalExpenses) { headers ->
            value = ExpensesAndHeaders(headers, expenses.value)
        }
    }

    /**
     * This block must stay below the two balance streams it observes, because Kotlin runs
     * initializers in text order and those properties would still be null if it were moved above
     * them.
     */
    init {
        sharedUserBalances.apply {
            addSource(sharedUserBalancesBeforeDebtSettlements) { balances ->
                //Set value to be balance minus settled debts
                Timber.v("when balances updated, debt settlements are: ${summedDebtSettlements.value} and shared user balances are: ${balances}")
                // This reads the settlements' current value, which may not have arrived yet, and
                // the merge copes with null.
                mergeSharedUserBalancesWithDebtSettlements(balances, summedDebtSettlements.value)
            }

            addSource(summedDebtSettlements) { debtSettlements ->
                Timber.v("when debt settlements updated, debt settlements are: ${debtSettlements} and shared user balances are: ${sharedUserBalances.value}")
                mergeSharedUserBalancesWithDebtSettlements(sharedUserBalancesBeforeDebtSettlements.value, debtSettlements)
            }
        }
    }

    /**
     * postValue hands the value to the main thread asynchronously, so an immediate read of
     * newCategoryId may still show the old value.
     */
    fun setNewCategoryId(categoryId: String) {
        repositoryScope.launch {
            newCategoryId.postValue(categoryId)
        }
    }

    fun resetNewCategoryId() {
        repositoryScope.launch {
            newCategoryId.postValue(null)
        }
    }

    /**
     * It subtracts each user's total settled debt from that user's balance. For example, balances
     * A 50 and B 20 with settlements A 30 and C 10 give A 20, B 20 and C -10, where the unmatched
     * settlement is appended as a negative balance.
     */
    private fun mergeSharedUserBalancesWithDebtSettlements(
        balances: List<SharedUserBalance>?,
        debtSettlements: List<TotalSettledDebts>?
    ) {
        Timber.v("Merge shared user balance function triggered")
        Timber.v("initial balances are: $balances")
        Timber.v("inital debtSettlements are: $debtSettlements")
        // When either list is null or empty, non-empty settlements become negated balances, and
        // otherwise the balances, even if null, are published unchanged.
        if (balances.isNullOrEmpty() || debtSettlements.isNullOrEmpty()) {
            //If either is null or empty
            if (!debtSettlements.isNullOrEmpty()) {
                Timber.v("settlements not empty")
                val settlementBalances =
                    debtSettlements.map {
                        SharedUserBalance(
                            it.userId,
                            it.name,
                            it.photo,
                            it.currency,
                            -it.settlementAmount
                        )
                    }
                sharedUserBalances.value = settlementBalances
                Timber.v("new balances are: $settlementBalances")
            } else {
                Timber.v("balances not empty or both null")
                sharedUserBalances.value = balances
                Timber.v("balances are: $balances")
            }
        } else {
            Timber.v("balances and settlements not empty")
            val newBalances = mutableListOf<SharedUserBalance>()
            // The copy tracks which settlements are still unmatched, while find below searches the
            // original list, so an entry used once can still match a later balance that has the
            // same user id.
            val settlements = debtSettlements.toMutableList()

            for (balance in balances) {
                val correspondingSettlement = debtSettlements.find { it.userId == balance.userId }
                correspondingSettlement?.let {
                    newBalances.add(
                        SharedUserBalance(
                            balance.userId, balance.name, balance.photo, balance.currency, balance.balance - it.settlementAmount
                        )
                    )
                    // remove drops the first equal element, so a settlement matched twice is
                    // removed only once.
                    settlements.remove(it)
                } ?: run {
                    newBalances.add(balance)
                }
            }

            // Settlements for users with no balance end up after the balance-derived entries in
            // the output order.
            for (settlement in settlements) {
                newBalances.add(SharedUserBalance(settlement.userId, settlement.name, settlement.photo, settlement.currency, -settlement.settlementAmount))
            }
            Timber.v("settlements without balances are: $settlements")
            sharedUserBalances.value = newBalances
            Timber.v("new balances are: $newBalances")
        }
    }

    companion object {
        /**
         * Volatile together with synchronized means every call takes the lock, even once the
         * instance exists, and at most one instance is ever created.
         */
        @Volatile private var INSTANCE: RoomRepository? = null
        fun getInstance(application: Application): RoomRepository {
            return synchronized(this) {
                INSTANCE ?: RoomRepository(application).also {
                    INSTANCE = it
                }
            }
        }
    }

    fun insertCurrentTrip(tripId: String) {
        repositoryScope.launch {
            // The operation runs inside the launched coroutine, and its own CoroutineScope is
            // passed as the invoke argument.
            InsertCurrentTrip(tripId, this@RoomRepository)(this)
        }
    }

    fun deleteCurrentTrip() {
        repositoryScope.launch {
            livePreferenceDao.deleteCurrentTrip()
        }
    }

    fun insertSplitExpensePref(splitExpensePreference: SplitExpensePreference) {
        repositoryScope.launch {
            livePreferenceDao.insert(splitExpensePreference)
        }
    }

    fun insertHideGroupsPref(hideGroupsPreference: HideGroupsPreference) {
        repositoryScope.launch {
            livePreferenceDao.insert(hideGroupsPreference)
        }
    }

    fun insertImageCacheSizePref(imageCacheSizePreference: ImageCacheSizePreference) {
        repositoryScope.launch {
            livePreferenceDao.insert(imageCacheSizePreference)
        }
    }

    fun insertRecentCountry(recentCountry: RecentCountry) {
        repositoryScope.launch {
            livePreferenceDao.insert(recentCountry)
        }
    }

    fun insertRecentCurrency(recentCurrency: RecentCurrency) {
        repositoryScope.launch {
            livePreferenceDao.insert(recentCurrency)
        }
    }

    /**
     * The default of null clears the selection.
     */
    fun selectGroup(group: Group? = null) {
        selectedGroup.value = group
    }

    fun selectCountry(country: Country? = null) {
        selectedCountry.value = country
    }

}
