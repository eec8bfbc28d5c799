package app.meldazo.wanderlust.viewmodels

import android.app.Application
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.net.Uri
import androidx.core.net.toUri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.BudgetDatesAndExpense
import app.meldazo.wanderlust.database.CachedImage
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.RecentCountry
import app.meldazo.wanderlust.database.RecentCurrency
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedExpense
import app.meldazo.wanderlust.database.SharedExpenseSummary
import app.meldazo.wanderlust.database.SharedUserAndExpense
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.subscriptions.SubscriptionRepository
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import java.io.File
import java.io.IOException
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Works in three modes: defaultExpenseId edits that expense; otherwise autoRefundExpenseId
 * prefills a refund from that expense; with neither, a blank new expense is set up.
 */
class ExpenseEditorViewModel(
    private val defaultExpenseId: String?, // Used to determine if this is a new expense or not
    private val autoRefundExpenseId: String?, // Used to provide context from an expense that is being refunded.
    application: Application,
) : AndroidViewModel(application) {

    private val context: Context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    private val categoryDao = wanderlustDatabase.categoryDao
    private val expenseDao = wanderlustDatabase.expenseDao
    private val currencyDao = wanderlustDatabase.currencyDao
    private val countryDao = wanderlustDatabase.countryDao
    private val paymentDao = wanderlustDatabase.paymentDao
    private val livePreferenceDao = wanderlustDatabase.livePreferenceDao
    private val cachedImageDao = wanderlustDatabase.cachedImageDao
    private val sharedUserDao = wanderlustDatabase.sharedUserDao
    private val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    private val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    private var sharedPaymentMethodId: String? = null
    /**
     * True only for a new or auto-refund expense. getAddress uses it to seed country and currency
     * once, then sets it to false.
     */
    var initValues: Boolean = if (defaultExpenseId == null) {
        true // Will get currency and country defaults
    } else {
        false // Expense values, including currency and country, will be loaded
    }
    val currentTrip = roomRepository.currentTrip
    val currentUser = firebaseRepository.currentUser
    val homeCurrency = roomRepository.homeCurrency
    val hasPremium = subscriptionRepository.hasPremium
    val paymentMethods = paymentDao.getShownPaymentMethods()
    val downloadedImage: LiveData<Pair<File, String>> =
        firebaseRepository.downloadedExpenseImage as LiveData<Pair<File, String>>
    val downloadExpenseImageError: LiveData<Boolean> =
        firebaseRepository.downloadExpenseImageError as LiveData<Boolean>
    // For keeping the new EC created from the output sheet selection
    val newCategoryId: LiveData<String?> = roomRepository.newCategoryId as LiveData<String?>
    // Here are the various animated UI variables
    val showCategories = MutableLiveData(false)
    val expenseNotFoundError = MutableLiveData<Boolean>()
    // This is all of the current values for the expenseModifier sheet
    val purchaseDescription: MutableLiveData<String> = MutableLiveData() // Initially null
    val purchaseDateTime = MutableLiveData<OffsetDateTime>()
    val purchaseCurrency: MutableLiveData<String?> = MutableLiveData()
    val exchangeRate: MutableLiveData<Double?> = MutableLiveData()
    val purchaseAmount = MutableLiveData<Double?>()
    val refund: MutableLiveData<Boolean> = MutableLiveData()
    val purchaseNote: MutableLiveData<String> = MutableLiveData()
    val purchaseCountry = MutableLiveData<Country>()
    val purchaseLocation = MutableLiveData<PurchaseLocation?>()
    val paymentMethod = MutableLiveData<Payment?>()
    val expenseTotal = MutableLiveData<Double?>()
    val conversionFee = MutableLiveData<Double?>()
    val budgetDates = MutableLiveData<Pair<String?, String?>>()
    val expenseImage = MutableLiveData<String?>()
    private var originalExpenseImage: String? = null
    val firebaseExpenseImage = MutableLiveData<String?>()
    private var originalFirebaseExpenseImage: String? = null
    val pairedImages: MediatorLiveData<Pair<String?, String?>> = MediatorLiveData()
    val category = MutableLiveData<Category>()
    /**
     * Sharing is false with no current trip. Otherwise it follows the current trip's shared flag
     * and switches when the trip changes.
     */
    val sharingEnabled: LiveData<Boolean> = currentTrip.switchMap { currentTrip ->
        if (currentTrip == null) {
            MutableLiveData(false)
        } else {
            sharedTripDetailsDao.isTripSharedLive(currentTrip.tripId)
        }
    }
    val sharedExpenseSummary = MutableLiveData<SharedExpenseSummary?>()
    val returnedExpenseId: MutableLiveData<String?> = MutableLiveData()
    /**
     * Plain field, because the number input reads it once while initialising.
     */
    var showAmountFocus: Boolean = false
    // Mediator to hold expense information so that sharing sheet can show appropriate calculations
    val budgetDatesAndExpense = MediatorLiveData<BudgetDatesAndExpense>()

    /**
     * Does nothing for a new expense. A non-null result is the trip ID of a remotely synced
     * expense, which triggers the Firebase delete. Shared details are always deleted locally.
     */
    fun deleteExpense() {
        if (defaultExpenseId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // Will return the syncRemotely value as well, which is the trip ID, if remote
                    val isRemote = expenseDao.deleteExpenseById(defaultExpenseId)
                    isRemote?.let { tripId ->
                        // Delete the expense from Firestore / Realtime DB
                        firebaseRepository.deleteExpense(defaultExpenseId, tripId)
                    }
                    // Also delete shared expense details
                    sharedExpenseDetailsDao.deleteSharedExpenseAndUsers(defaultExpenseId)
                }
            }
        }
    }

    /**
     * Acts only when a preference record exists and initValues is already false.
     */
    private fun initValues() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                livePreferenceDao.getCurrentPreference()?.let {
                    withContext(Dispatchers.Main) {
                        if (!initValues) {
                            // Address should have already been captured by this stage.
                            getCountry()
                            getLocalCurrency()
                        }
                    }
                }
            }
        }
    }

    /**
     * Used when no address is available. Nothing happens without a preference record. With
     * "custom", the country already chosen is kept, otherwise the trip country and the device
     * locale's currency are used.
     */
    fun initNullLocation() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                livePreferenceDao.getCurrentPreference()?.let { livePreferenceRecord ->
                    val preference = livePreferenceRecord.currentPreference
                    val locale = Locale.getDefault()
                    withContext(Dispatchers.Main) {
                        Timber.v("AddExpense Preference: $preference")
                        if (preference == "custom") {
                            val purchaseCountryCode = purchaseCountry.value?.countryCode
                            if (purchaseCountryCode != null) {
                                getCountry(purchaseCountryCode)
                            } else {
                                getLocalCurrency(locale = locale)
                            }
                        } else {
                            getCountry()
                            getLocalCurrency(locale = locale)
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike initNullLocation, this also runs when there is no preference record, taking the
     * non-custom branch.
     */
    private fun initCountryAndCurrency() {
        // Used to initialise country and currency.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val preference = livePreferenceDao.getCurrentPreference()?.currentPreference
                withContext(Dispatchers.Main) {
                    Timber.v("AddExpense Preference: $preference")
                    if (preference == "custom") {
                        val purchaseCountryCode = purchaseCountry.value?.countryCode
                        if (purchaseCountryCode != null) {
                            getCountry(purchaseCountryCode)
                        } else {
                            getLocalCurrency()
                        }
                    } else {
                        getCountry()
                        getLocalCurrency()
                    }
                }
            }
        }
    }

    /**
     * getFromLocation is called synchronously on the caller's thread and asks for at most one
     * result. purchaseLocation is set whenever the geocoder answers, even with no result. On
     * IOException, or with no geocoder, only country and currency are initialised.
     */
    fun getAddress(location: Location) {
        Timber.v("Get address called")
        if (Geocoder.isPresent()) {
            Timber.v("Geocoder is present")
            // Default geocoder
            try {
                val geocoder = Geocoder(context, Locale.getDefault())
                val addresses: List<Address>? = geocoder.getFromLocation(location.latitude, location.longitude, 1)
                if (addresses != null) {
                    if (addresses.size > 0) {
                        val returnedAddress: Address? = addresses[0]
                        Timber.v("Address is: $returnedAddress. Init values is: $initValues")
                        // Country and currency are seeded from the address only once. Clearing
                        // initValues stops later location fixes from overriding them, and
                        // getCountry and getLocalCurrency also do nothing once a value is set.
                        if (returnedAddress != null && initValues) {
                            getCountry(returnedAddress.countryCode)
                            getLocalCurrency(returnedAddress.locale)
                            // Now set the initialisation parameter back to false.
                            initValues = false
                        } else if (initValues) {
                            initCountryAndCurrency()
                        }
                        purchaseLocation.value = PurchaseLocation(
                            null,
                            location.latitude,
                            location.longitude,
                            returnedAddress?.getAddressLine(0)
                        )
                    } else {
                        purchaseLocation.value = PurchaseLocation(
                            null,
                            location.latitude,
                            location.longitude,
                            null
                        )
                        if (initValues) {
                            initCountryAndCurrency()
                        }
                    }
                } else {
                    purchaseLocation.value = PurchaseLocation(
                        null,
                        location.latitude,
                        location.longitude,
                        null
                    )
                    if (initValues) {
                        initCountryAndCurrency()
                    }
                }
            } catch (e: IOException) {
                // This has come from the default GeoCoder provided in SDK
                Timber.v("Default geocoder exception: $e")
                if (initValues) {
                    initNullLocation()
                }
            }
        } else {
            // Geocoder not present
            if (initValues) {
                initNullLocation()
            }
        }
    }

    /**
     * Does nothing once a country is set. The given code is tried first, then the trip's home
     * country. If neither is found, purchaseCountry stays null.
     */
    private fun getCountry(countryCode: String? = null) {
        Timber.v("Country code is: $countryCode")
        if (purchaseCountry.value == null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    var country: Country? = null
                    if (countryCode != null) {
                        country = countryDao.getCountry(countryCode)
                    }
                    if (country == null) {
                        // Try to get default country from trip
                        val defaultCountry = currentTrip.value?.homeCountry
                        if (defaultCountry != null) {
                            country = countryDao.getCountry(defaultCountry)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        if (country != null) {
                            purchaseCountry.value = country
                        }
                    }
                }
            }
        }
    }

    /**
     * With no ID and no sharedPaymentMethodId, nothing is selected. The stored fallback uses the
     * DB default when the shared ID has no row.
     */
    private fun getPaymentMethod(paymentMethodId: String? = null) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                var paymentMethod: Payment? = null
                // Need to make sure we have an ID value.
                if (paymentMethodId != null) {
                    paymentMethod = paymentDao.getPaymentMethod(paymentMethodId)
                } else if (sharedPaymentMethodId != null) {
                    // Check if the local DB has a default
                    paymentMethod = paymentDao.getPaymentMethod(sharedPaymentMethodId!!)
                    if (paymentMethod == null) {
                        // If not just load the DB default.
                        paymentMethod = paymentDao.getDefaultPaymentMethod()
                        sharedPaymentMethodId = paymentMethod?.paymentMethodId
                    }
                }
                paymentMethod?.let {
                    // setPaymentMethod launches on viewModelScope, which runs on Main, so calling
                    // it from this IO block is fine.
                    setPaymentMethod(it)
                }
            }
        }
    }

    /**
     * Does nothing if a purchase currency is already set. Without the second argument, the
     * currency of the given locale (or the device default) is tried first. After that comes the
     * currency looked up by the second argument, or else the trip's home currency. If none is
     * found, nothing is set.
     */
    private fun getLocalCurrency(locale: Locale? = null, countryCode: String? = null) {
        // Get currency data from locale
        if (purchaseCurrency.value == null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    var purchaseCurrencyFromLocale: Currency? = null
                    if (countryCode == null) {
                        val localeCurrencyCode = if (locale == null) {
                            java.util.Currency.getInstance(Locale.getDefault()).currencyCode
                        } else {
                            java.util.Currency.getInstance(locale).currencyCode
                        }
                        // Set currency to match locale, if exists in local db
                        purchaseCurrencyFromLocale = currencyDao.getCurrency(localeCurrencyCode)
                    }
                    // Use the passed currency if given, otherwise fall back to the home currency
                    if (purchaseCurrencyFromLocale == null) {
                        purchaseCurrencyFromLocale = if (countryCode != null) {
                            currencyDao.getCurrency(countryCode)
                        } else {
                            val defaultCurrency = currentTrip.value?.homeCurrency
                            if (defaultCurrency != null) {
                                currencyDao.getCurrency(defaultCurrency)
                            } else {
                                null
                            }
                        }
                    }
                    // setCurrency writes .value, so it must run on Main.
                    purchaseCurrencyFromLocale?.let { purchaseCurrency ->
                        withContext(Dispatchers.Main) {
                            setCurrency(purchaseCurrency)
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns purchase-currency units per one home-currency unit, which is the value later divided
     * into the amount. When both stored rates share a base, purchase 150 and home 1.5 give 150 /
     * 1.5 = 100.
     */
    private fun getExchangeRate(purchaseCurrency: Currency, homeCurrency: Currency): Double {
        return when {
            purchaseCurrency.currency == homeCurrency.currency -> {
                // This is the exchange rate from home currency to home currency
                1.0
            }
            purchaseCurrency.baseCurrency == homeCurrency.currency -> {
                // This is for if the home currency value matches the stored baseCurrency.
                purchaseCurrency.exchangeRate
            }
            else -> {
                // Otherwise convert relative to the home currency's stored rate
                purchaseCurrency.exchangeRate / homeCurrency.exchangeRate
            }
        }
    }

    /**
     * Category ID 1 is used as the default. If it is missing, category is set to null.
     */
    private fun setDefaultCategory() {
        // This just assumes the default Category to have an ID of 1.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                categoryDao.getCategory(1L)?.let { defaultCategory ->
                    withContext(Dispatchers.Main) {
                        category.value = defaultCategory
                    }
                } ?: run {
                    Timber.v("Default category is null")
                    withContext(Dispatchers.Main) {
                        category.value = null
                    }
                }
            }
        }
    }

    fun setCategory(chosenCategory: Category) {
        category.value = chosenCategory
    }

    fun setCategoryFromID(categoryId: String) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                categoryDao.getCategory(categoryId)?.let { categoryFromID ->
                    withContext(Dispatchers.Main) {
                        setCategory(categoryFromID)
                    }
                }
            }
        }
    }

    /**
     * Exactly one of the three load paths runs. defaultExpenseId takes precedence over
     * autoRefundExpenseId.
     */
    private fun getExpense() {
        defaultExpenseId?.let { expenseId ->
            // Load the existing values first
            Timber.v("Expense ID received")
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // This runs on the IO dispatcher, so postValue is used for every LiveData
                    // write. An unknown ID only raises expenseNotFoundError.
                    expenseDao.getExpense(expenseId)?.let { expense ->
                        purchaseDescription.postValue(expense.expenseDescription)
                        purchaseDateTime.postValue(expense.expenseDateTime)
                        purchaseCurrency.postValue(expense.purchaseCurrency)
                        exchangeRate.postValue(expense.exchangeRate)
                        purchaseAmount.postValue(expense.foreignAmount)
                        // refund is a nullable Boolean. Only true is posted, otherwise the
                        // LiveData stays null.
                        if (expense.refund != null && expense.refund) {
                            refund.postValue(true)
                        }
                        purchaseNote.postValue(expense.note)
                        purchaseLocation.postValue(
                            PurchaseLocation(
                                null,
                                expense.latitude,
                                expense.longitude,
                                expense.expenseLocation
                            )
                        )
                        expenseTotal.postValue(expense.expenseAmount)
                        conversionFee.postValue(expense.conversionFee)
                        // A Firebase image takes precedence over a local one, and only one of the
                        // two is loaded.
                        if (expense.firebaseImageUrl != null) {
                            firebaseExpenseImage.postValue(expense.firebaseImageUrl)
                            originalFirebaseExpenseImage = expense.firebaseImageUrl
                        } else if (!expense.imageUri.isNullOrBlank()) {
                            expenseImage.postValue(expense.imageUri)
                            // The path, not the URI string, is kept, to match the comparison in
                            // deleteTempExpenseImage.
                            originalExpenseImage = expense.imageUri.toUri().path
                        }
                        // The payment method list has not be initialised yet when the default values are set, so asking for a LiveData value will always return null.
                        getPaymentMethod(expense.paymentMethodId)
                        getSharedExpenseDetails(expense.expenseId)
                        expense.categoryId?.let {
                            withContext(Dispatchers.Main) {
                                setCategoryFromID(it)
                            }
                        } ?: run {
                            setDefaultCategory()
                        }
                        val budgetStart = expense.budgetStart
                        val budgetEnd = expense.budgetEnd
                        if (budgetStart != null && budgetEnd != null) {
                            // Budget bounds are turned into UTC dates in ISO yyyy-MM-dd form, the
                            // same form setBudgetDates produces. A single missing bound leaves
                            // budgetDates unset.
                            val budgetStartLocal = budgetStart.atZoneSameInstant(ZoneId.of("UTC")).toLocalDate()
                            val budgetEndLocal = budgetEnd.atZoneSameInstant(ZoneId.of("UTC")).toLocalDate()
                            budgetDates.postValue(
                                Pair(budgetStartLocal.toString(),budgetEndLocal.toString())
                            )
                        }
                    } ?: run {
                        // Expense with this ID could not be found, so return an error to the UI.
                        expenseNotFoundError.postValue(true)
                    }
                }
            }
        } ?: run {
            // The refund copies currency, exchange rate, description, category, payment method and
            // sharing details. The amount is left blank and the date is set to today.
            autoRefundExpenseId?.let { autoRefundId ->
                Timber.v("Auto-Refund expense ID received.")
                // Load the basics of the existing expense into this view; amount must remain blank.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        expenseDao.getExpense(autoRefundId)?.let { originalExpense ->
                            // This will just copy the original expenses Category, Currency, exchange rate, Sharing, Payment details.
                            val currencyCode = originalExpense.purchaseCurrency
                            val exchangeRate = originalExpense.exchangeRate
                            val refundExpenseName = originalExpense.expenseDescription
                            withContext(Dispatchers.Main) {
                                if (currencyCode != null) {
                                    // The second argument here is the original purchase currency
                                    // code, which getLocalCurrency looks up with
                                    // currencyDao.getCurrency instead of using the locale.
                                    getLocalCurrency(null, currencyCode)
                                }
                                exchangeRate?.let {
                                    this@ExpenseEditorViewModel.exchangeRate.postValue(it)
                                }
                                setDate(null) // Sets the date and time to now. Previous expense date and time would be confusing here.
                                purchaseDescription.postValue(refundExpenseName)
                                refund.postValue(true)
                                showCategories.postValue(true)
                                showAmountFocus = true
                                initValues()
                                originalExpense.categoryId?.let {
                                    setCategoryFromID(it)
                                } ?: run {
                                    setDefaultCategory()
                                }
                                getPaymentMethod(originalExpense.paymentMethodId)
                                getSharedExpenseDetails(originalExpense.expenseId)
                            }
                        }
                    }
                }
            } ?: run {
                // This is a NEW expense, so everything needs to be initialised.
                showCategories.value = true
                showAmountFocus = true // Doesn't need to be LiveData as the NumberInput will only see it once during initialisation.
                initValues()
                setDefaultCategory()
                getPaymentMethod()
                // Also load up the shared details.
                getSharedExpenseDetails()
            }
        }
    }

    /**
     * getExpense starts loading before the mediator sources are added. MediatorLiveData delivers
     * each source's current value once it becomes active, so nothing loaded early is lost.
     */
    init {
        // This is run on ViewModel creation
        getExpense()
        // Used to pair things like Expense and Firebase Images for deletion.
        // If one is deleted, its pair must be deleted too.
        pairedImages.addSource(expenseImage) {
            // Each pair is rebuilt from the latest value of both images whenever either one
            // changes.
            pairedImages.value = Pair(it, firebaseExpenseImage.value)
        }
        pairedImages.addSource(firebaseExpenseImage) {
            pairedImages.value = Pair(expenseImage.value, it)
        }
        // Now load everything into the Budget Dates and Expense Mediator (so can trigger the sharing screen)
        budgetDatesAndExpense.addSource(budgetDates) { newBudgetDates ->
            budgetDatesAndExpense.value =
                BudgetDatesAndExpense(
                    newBudgetDates,
                    purchaseAmount.value,
                    purchaseCurrency.value,
                    expenseTotal.value,
                    homeCurrency.value?.currency
                )
        }
        budgetDatesAndExpense.addSource(purchaseAmount) { newAmount ->
            budgetDatesAndExpense.value =
                BudgetDatesAndExpense(
                    budgetDates.value,
                    newAmount,
                    purchaseCurrency.value,
                    expenseTotal.value,
                    homeCurrency.value?.currency
                )
        }
        budgetDatesAndExpense.addSource(purchaseCurrency) { newCurrency ->
            budgetDatesAndExpense.value =
                BudgetDatesAndExpense(
                    budgetDates.value,
                    purchaseAmount.value,
                    newCurrency,
                    expenseTotal.value,
                    homeCurrency.value?.currency
                )
        }
        budgetDatesAndExpense.addSource(expenseTotal) { newExpense ->
            budgetDatesAndExpense.value =
                BudgetDatesAndExpense(
                    budgetDates.value,
                    purchaseAmount.value,
                    purchaseCurrency.value,
                    newExpense,
                    homeCurrency.value?.currency
                )
        }
        budgetDatesAndExpense.addSource(homeCurrency) { newHomeCurrency ->
            budgetDatesAndExpense.value =
                BudgetDatesAndExpense(
                    budgetDates.value,
                    purchaseAmount.value,
                    purchaseCurrency.value,
                    expenseTotal.value,
                    newHomeCurrency?.currency
                )
        }
    }

    /**
     * For an existing expense, the stored summary and shares are loaded. For a new one, each
     * shared payment method becomes a user with a zero refund, and personPaid is true only for the
     * current user's default payee.
     */
    private fun getSharedExpenseDetails(expenseId: String? = null) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val summaryDetails: SharedExpenseSummary?
                val existingUserDetails: List<SharedUserAndExpense>?
                if (expenseId != null) {
                    // This is an existing expense so select details based on this.
                    summaryDetails = sharedExpenseDetailsDao.getSharedExpenseSummaryForExchangeRates(expenseId)
                    existingUserDetails = sharedExpenseDetailsDao.getAllSharedUsersAndAmounts(expenseId)
                } else {
                    // This is a NEW expense, so just default to the default person(s).
                    val payments = paymentDao.getSharedPaymentMethods()
                    summaryDetails = SharedExpenseSummary(
                        expenseTotal.value,
                        defaultPaying = currentUser.value?.userId,
                        paymentMethodId = null,
                        usingSharedPayment = true
                    )
                    existingUserDetails = payments.map {
                        SharedUserAndExpense(
                            it.defaultPayee,
                            it.paymentName,
                            it.paymentEmail,
                            it.copiedOtherUserId,
                            it.userImageUrl,
                            SharedExpense(
                                refundAmount = 0.0,
                                personPaid = it.defaultPayee == currentUser.value?.userId // Default is that this is assigned to user
                            )
                        )
                    }
                }
                withContext(Dispatchers.Main) {
                    // Set this as the local value; just use the expense total as default
                    summaryDetails?.let {
                        // The user list and amount are attached on Main before posting, so
                        // observers never see a summary without them.
                        it.sharedUsers = existingUserDetails
                        it.expenseAmount = expenseTotal.value
                    }
                    sharedExpenseSummary.postValue(summaryDetails)
                }
            }
        }
    }

    /**
     * For a new expense the ID comes back from setExpense. For an edit it is defaultExpenseId.
     * Shares and the sync ID are written only after the expense itself, in the same coroutine.
     */
    fun saveExpense() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Null when no trip is current, and saved that way.
                val tripId = currentTrip.value?.tripId
                var expenseId: String
                var imageUri: String
                if (defaultExpenseId == null) {
                    // This is a new expense
                    imageUri = if (expenseImage.value != null) {
                        // Preferably use the image URI if this exists
                        expenseImage.value!!
                    } else {
                        // If no image was stored, or was deleted by user, whole vlaue will be empty
                        ""
                    }
                    expenseId = roomRepository.setExpense(
                        null,
                        tripId,
                        purchaseDescription.value,
                        homeCurrency.value,
                        purchaseDateTime.value,
                        expenseTotal.value,
                        conversionFee.value,
                        purchaseCurrency.value,
                        exchangeRate.value,
                        purchaseAmount.value,
                        refund.value,
                        category.value?.categoryId,
                        purchaseNote.value,
                        purchaseCountry.value?.countryCode,
                        purchaseLocation.value,
                        paymentMethod.value?.paymentMethodId,
                        budgetDates.value?.first,
                        budgetDates.value?.second,
                        imageUri,
                        null, // This is to set the firebaseImageUrl as null
                        returnedExpenseId.value,
                        getApplication()
                    )
                } else {
                    // The default Expense ID exists, so use this
                    if (firebaseExpenseImage.value != null) {
                        // The Firebase Image URI is chosen as output here. This will result in a new Firebase upload
                        imageUri = ""
                        firebaseRepository.sharedImageToSave = firebaseExpenseImage.value!!
                    } else {
                        // Only static image, or no image, to consider
                        imageUri = if (expenseImage.value != null) {
                            // Preferably use the image URI if this exists
                            expenseImage.value!!
                        } else {
                            // If no image was stored, or was deleted by user, whole vlaue will be empty
                            ""
                        }
                    }
                    expenseId = defaultExpenseId
                    roomRepository.setExpense(
                        defaultExpenseId,
                        tripId,
                        purchaseDescription.value,
                        homeCurrency.value,
                        purchaseDateTime.value,
                        expenseTotal.value,
                        conversionFee.value,
                        purchaseCurrency.value,
                        exchangeRate.value,
                        purchaseAmount.value,
                        refund.value,
                        category.value?.categoryId,
                        purchaseNote.value,
                        purchaseCountry.value?.countryCode,
                        purchaseLocation.value,
                        paymentMethod.value?.paymentMethodId,
                        budgetDates.value?.first,
                        budgetDates.value?.second,
                        imageUri,
                        null, // This is to set the firebaseImageUrl as null for now
                        returnedExpenseId.value,
                        getApplication()
                    )
                }
                // Now saving the sharedExpense details
                val sharedExpense = sharedExpenseSummary.value
                if (sharedExpense != null) {
                    // The summary and every share are stamped with the final expense ID before
                    // insert. Otherwise a new expense's shares would have no ID.
                    sharedExpense.expenseId = expenseId
                    sharedExpense.usingSharedPayment?.let {
                        if (it) {
                            // When the shared payment is used, no individual payment method is
                            // stored. A null usingSharedPayment leaves paymentMethodId unchanged.
                            sharedExpense.paymentMethodId = null
                        }
                    }
                    // Now save / persist to room
                    sharedExpenseDetailsDao.insert(sharedExpense)
                    Timber.v("New shared expense saved is: $sharedExpense")
                    val sharedUsers = sharedExpense.sharedUsers
                    if (sharedUsers != null) {
                        // Only save users if not empty
                        for (user in sharedUsers) {
                            val shareExpense = user.sharedExpense
                            // Now add the expenseID and preserve the userID
                            shareExpense.expenseId = expenseId
                            // Each share is keyed to its own user via personSharing. An empty user
                            // list inserts no shares.
                            shareExpense.personSharing = user.userId
                            sharedExpenseDetailsDao.insert(shareExpense)
                            Timber.v("New shared user added is: $shareExpense")
                        }
                    }
                } else {
                    // This is unlikely to be the case. An ExpenseSummary should always be expected.
                    Timber.v("Shared details is null")
                }
                // Give the expense ID to Firebase Repository in the case that synchronisation is required.
                firebaseRepository.pendingSyncExpenseID = expenseId
            }
        }
    }

    fun setCountry(chosenCountry: Country) {
        purchaseCountry.value = chosenCountry
        // Add this country to the recentCounties, so if a list exists this one will be set to the top.
        roomRepository.insertRecentCountry(RecentCountry(chosenCountry.countryCode))
    }

    fun setPurchaseLocation(location: PurchaseLocation?) {
        purchaseLocation.value = location
    }

    /**
     * Changing currency recomputes the totals from the new currency's stored rate, not from
     * exchangeRate. Example with two-decimal rounding: amount 3000 at rate 150 gives 20.00, and a
     * 2.5 fee rate on a card in another currency adds 2.5 / 100 * 20 = 0.50, for a total of 20.50.
     * Nothing is recomputed if there is no amount, the rate is 0 or NaN, or the home currency is
     * unknown, so the previous total stays.
     */
    fun setCurrency(currency: Currency) {
        purchaseCurrency.value = currency.currency
        exchangeRate.value = currency.exchangeRate
        roomRepository.insertRecentCurrency(RecentCurrency(currency.currency))
        //Calculate conversion as well
        val homeCurrencyValue: String? = homeCurrency.value?.currency
        val purchaseAmtValue = purchaseAmount.value
        val exchangeRateValue = currency.exchangeRate
        val paymentMethodRate = paymentMethod.value?.conversionFeeRate
        if (purchaseAmtValue != null &&
            !purchaseAmtValue.isNaN() &&
            exchangeRateValue != 0.0 &&
            !exchangeRateValue.isNaN() &&
            homeCurrencyValue != null
        ) {
            val exchangedAmount = purchaseAmtValue / exchangeRateValue
            if (paymentMethodRate != null &&
                !paymentMethodRate.isNaN() &&
                paymentMethod.value?.paymentCurrency != currency.currency
            ) {
                // Only charge a fee if the payment method isn't in the chosen currency
                val fee = (paymentMethodRate / 100 * exchangedAmount).roundToCurrencyDecimals(homeCurrencyValue)
                conversionFee.value = fee
                // The exchanged amount and the fee are each rounded before adding, so the total
                // always equals the sum of the two rounded figures.
                val total = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue) + fee
                expenseTotal.value = total
                updateSharedExpenseSummaryOnExpenseChange(total)
            } else {
                conversionFee.value = null
                val total = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue)
                expenseTotal.value = total
                updateSharedExpenseSummaryOnExpenseChange(total)
            }
        }
    }

    /**
     * If the home currency is not known yet, the input is dropped entirely and purchaseAmount is
     * not updated. A null amount clears the amount, total, fee and the shared summary amount
     * together.
     */
    fun setExpense(amount: Double?) {
        val homeCurrencyValue: String? = homeCurrency.value?.currency // If null, don't calculate
        if (homeCurrencyValue != null) {
            val currencyValue = purchaseCurrency.value
            if (amount == null) {
                // This is to allow the user to clear everything if wanted.
                purchaseAmount.value = null
                expenseTotal.value = null
                conversionFee.value = null
                updateSharedExpenseSummaryOnExpenseChange(null)
            } else {
                when {
                    currencyValue != null -> {
                        purchaseAmount.value = amount.roundToCurrencyDecimals(currencyValue)
                    }
                    else -> {
                        // Without a purchase currency the amount can't be rounded.
                        purchaseAmount.value = amount
                    }
                }
                val exchangeRateValue = exchangeRate.value
                val paymentMethodRate = paymentMethod.value?.conversionFeeRate
                // A missing, zero or NaN rate would make the division meaningless. In that case
                // the amount is kept but the total and fee are cleared.
                if (exchangeRateValue != null && exchangeRateValue != 0.0 && !exchangeRateValue.isNaN()) {
                    // Exchanged amount regardless of fees
                    val exchangedAmount = amount / exchangeRateValue
                    // Unlike setCurrency, a fee rate of exactly 0 skips the fee branch, so
                    // conversionFee becomes null rather than 0.
                    if (paymentMethodRate != null &&
                        paymentMethodRate != 0.0 &&
                        !paymentMethodRate.isNaN() &&
                        paymentMethod.value?.paymentCurrency != purchaseCurrency.value
                    ) {
                        // Only charge a fee if the payment method isn't in the chosen currency
                        val fee = (paymentMethodRate / 100 * exchangedAmount).roundToCurrencyDecimals(homeCurrencyValue)
                        conversionFee.value = fee
                        val total = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue) + fee
                        expenseTotal.value = total
                        updateSharedExpenseSummaryOnExpenseChange(total)
                    } else {
                        conversionFee.value = null
                        val total = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue)
                        expenseTotal.value = total
                        updateSharedExpenseSummaryOnExpenseChange(total)
                    }
                } else {
                    // default to leaving everything null if the exchange rate is not represented.
                    conversionFee.value = null
                    expenseTotal.value = null
                    updateSharedExpenseSummaryOnExpenseChange(null)
                }
            }
        }
    }

    /**
     * Every branch leaves expenseAmount equal to newExpenseTotal. The summary object is changed in
     * place and then reassigned on Main so observers are notified.
     */
    private fun updateSharedExpenseSummaryOnExpenseChange(newExpenseTotal: Double?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val sharedSummary = sharedExpenseSummary.value
                if (sharedSummary != null) {
                    when {
                        newExpenseTotal != null -> {
                            // This may be null if the user just cleared everything out
                            sharedSummary.expenseAmount = newExpenseTotal
                        }
                        sharedSummary.expenseAmount == null -> {
                            // This is if the user is inputting first time
                            sharedSummary.expenseAmount = null
                        }
                        else -> {
                            // Otherwise, in most cases this will be the intended result
                            sharedSummary.expenseAmount = null
                        }
                    }
                    // Now resave this value
                    withContext(Dispatchers.Main) {
                        // LiveData dispatches on every setValue even for the same instance, which
                        // is what makes the in-place change visible.
                        sharedExpenseSummary.value = sharedSummary
                        Timber.v("Updated shared summary: ${sharedExpenseSummary.value}.")
                    }
                }
            }
        }
    }

    /**
     * Today is midnight in the device's offset. A picked day is read as UTC midnight, because the
     * picker reports UTC epoch milliseconds. If the picked date equals today's date, today's local
     * midnight is used instead, so the offset matches a default date.
     */
    fun setDate(selection: Long?) {
        val currentDate = OffsetDateTime.now()
            .truncatedTo(ChronoUnit.DAYS) // This should always remain midnight on the current date, NOT WITH a time.
        when {
            selection != null -> {
                // Datepicker returns the date in UTC milliseconds from the epoch - this needs to be truncated to days.
                val convertedSelection = OffsetDateTime
                    .ofInstant(Instant.ofEpochMilli(selection), ZoneId.of("UTC"))
                    .truncatedTo(ChronoUnit.DAYS)
                if (convertedSelection.toLocalDate() != currentDate.toLocalDate()) {
                    purchaseDateTime.value = convertedSelection
                } else {
                    purchaseDateTime.value = currentDate
                }
            }
            else -> {
                // No selection - just default back to current.
                purchaseDateTime.value = currentDate
            }
        }
    }

    /**
     * A null argument is ignored and the current method is kept. The fee is skipped when its rate
     * is null, 0 or NaN, or when the card's currency equals the purchase currency.
     */
    fun setPaymentMethod(newPaymentMethod: Payment?) {
        // This will also perform calculation on exchange rate and fees
        viewModelScope.launch {
            newPaymentMethod?.let { paymentMethodLoaded ->
                paymentMethod.value = paymentMethodLoaded
                // Recalculate using new payment method
                val homeCurrencyValue: String? = homeCurrency.value?.currency // If null, don't calculate
                val purchaseAmtValue = purchaseAmount.value
                val purchaseCurrencyValue = purchaseCurrency.value
                val exchangeRateValue = exchangeRate.value
                val paymentMethodRate = paymentMethodLoaded.conversionFeeRate
                if (homeCurrencyValue != null
                    && purchaseAmtValue != null
                    && purchaseCurrencyValue != null
                    && exchangeRateValue != null
                    && exchangeRateValue != 0.0
                    && !exchangeRateValue.isNaN()
                ) {
                    val exchangedAmount = purchaseAmtValue / exchangeRateValue
                    if (paymentMethodRate != null &&
                        paymentMethodRate != 0.0 &&
                        !paymentMethodRate.isNaN() &&
                        paymentMethodLoaded.paymentCurrency != purchaseCurrencyValue
                    ) {
                        val fee = (paymentMethodRate / 100 * exchangedAmount).roundToCurrencyDecimals(homeCurrencyValue)
                        conversionFee.value = fee
                        expenseTotal.value = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue) + fee
                    } else {
                        conversionFee.value = null
                        expenseTotal.value = exchangedAmount.roundToCurrencyDecimals(homeCurrencyValue)
                    }
                    // This reads the total just set above, so it passes null only if no
                    // recalculation happened.
                    updateSharedExpenseSummaryOnExpenseChange(expenseTotal.value)
                }
            }
        }
    }

    /**
     * Picker values are UTC epoch milliseconds turned into ISO dates. If either bound is missing,
     * both are cleared.
     */
    fun setBudgetDates(startSelection: Long?, endSelection: Long?) {
        if (startSelection != null && endSelection != null) {
            val budgetStart =
                LocalDateTime.ofInstant(
                    Instant.ofEpochMilli(startSelection),
                    ZoneId.of("UTC")
                ).toLocalDate().toString()
            val budgetEnd =
                LocalDateTime.ofInstant(Instant.ofEpochMilli(endSelection), ZoneId.of("UTC"))
                    .toLocalDate().toString()
            budgetDates.value = Pair(budgetStart,budgetEnd)
        } else {
            budgetDates.value = Pair(null,null)
        }
    }

    fun clearBudgetDates() {
        budgetDates.value = Pair(null,null)
    }

    /**
     * Zero is treated the same as cleared, so 0.0 is stored as null for both the total and the
     * fee.
     */
    fun setExpenseTotalAndConversion(expense: Double?, conversion: Double?) {
        // Must also check for null values if the user has cleared everything.
        if (expense == 0.0) {
            expenseTotal.value = null
            updateSharedExpenseSummaryOnExpenseChange(null)
        } else {
            expenseTotal.value = expense // Leave null or change the number
            updateSharedExpenseSummaryOnExpenseChange(expense)
        }
        if (conversion == 0.0) {
            conversionFee.value = null
        } else {
            conversionFee.value = conversion // Leave null or change the number
        }
    }

    /**
     * Any earlier temporary image, and the Firebase image, are discarded first. The copy goes to
     * filesDir/images under a random UUID .jpg name. A null URI or any copy failure deletes the
     * partial file and leaves expenseImage null.
     */
    fun saveImage(fullPhotoUri: Uri?) {
        Timber.v("Saving image")
        deleteTempExpenseImage()
        // First set up directory
        val photoStorageDirectory =
            File(context.filesDir, "images")
        if (!photoStorageDirectory.exists()) {
            // If no directory, make one.
            photoStorageDirectory.mkdir()
        }
        // File (photo) name
        val photoStorageName: String = UUID.randomUUID().toString() + ".jpg"
        // Now fill the directory with the photo
        val photoStorageFile = File(photoStorageDirectory, photoStorageName)
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val inputStream = fullPhotoUri?.let { context.contentResolver.openInputStream(it) }
                        ?: throw IOException("Unable to open image")
                    inputStream.use { input ->
                        photoStorageFile.outputStream().use { output ->
                            input.copyTo(output)
                        }
                    }
                    withContext(Dispatchers.Main) {
                        expenseImage.value = photoStorageFile.absolutePath
                        // Keep a copy of the file path, for deletion later if user cancels expense entry.
                        if (defaultExpenseId != null) {
                            // Also, if this is an expense being editted, write the cached image to the database.
                            insertCachedImage(photoStorageFile.path, photoStorageFile)
                        }
                    }
                } catch (throwable: Throwable) {
                    Timber.v("Image copy exception is: $throwable")
                    // Now, if there is an error here, make sure to remove any trace of the photo file from wherever it was possibly saved.
                    if (photoStorageFile.exists()) {
                        photoStorageFile.delete()
                    }
                    withContext(Dispatchers.Main) {
                        expenseImage.value = null
                    }
                }
            }
        }
    }

    fun deleteTempExpenseImage() {
        // This should only be done in the case of the firebaseImage or the new photo image. It should not delete a saved image
        // unless the expense its associated with, or app itself, is deleted.
        // Before the stored image is deleted, see if this was even set, or if it was an existing image.
        val temporaryImagePath: String? = expenseImage.value?.toUri()?.path
        // Paths are compared, not URI strings: originalExpenseImage holds the path of the saved
        // image, so the file an edited expense already owns is never deleted here. Only a newly
        // picked image file is removed.
        if (temporaryImagePath != originalExpenseImage) {
            temporaryImagePath?.let { filePath ->
                val temporaryImage = File(filePath)
                temporaryImage.delete()
                Timber.v("Stored image deleted")
                // If this is an image being editted, the entry must also be deleted from the database
                deleteCachedImage(expenseImage.value)
            }
        }
        // This should be nullified in every case.
        expenseImage.value = null
        firebaseExpenseImage.value = null
        // The originalExpenseImage should NOT be nullified.
    }

    /**
     * Only an edited expense can have a cached-image row, so a new expense skips the lookup.
     */
    private fun deleteCachedImage(imageUri: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (imageUri != null && defaultExpenseId != null) {
                    val cachedImage = cachedImageDao.getCachedImage(imageUri, defaultExpenseId)
                    if (cachedImage != null) {
                        cachedImageDao.deleteImage(cachedImage)
                        Timber.v("Cached image deleted")
                    }
                }
            }
        }
    }

    private fun insertCachedImage(imageUri: String, file: File) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (defaultExpenseId != null) {
                    cachedImageDao.insertImage(CachedImage(imageUri, defaultExpenseId, file))
                    Timber.v("Cached image inserted")
                }
            }
        }
    }

    /**
     * The row is keyed by the URI string here but by the file path in saveImage. For a plain
     * absolute path the two are the same.
     */
    fun updateCachedImage() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // This is just used to store the expense image against the cacheDB.
                expenseImage.value?.let { imageUri ->
                    val imagePath = imageUri.toUri().path
                    if (imagePath != null) {
                        val imageFile = File(imagePath)
                        insertCachedImage(imageUri, imageFile)
                    }
                }
            }
        }
    }

    /**
     * Only an edited expense can own a Firebase image, so this is a no-op for a new one.
     */
    fun downloadImage(storedFirestoreImage: String) {
        // Only called if the editted expense has an image stored on Firebase
        defaultExpenseId?.let { expenseId ->
            firebaseRepository.downloadExpenseImage(
                storedFirestoreImage,
                expenseId
            )
        }
    }

    fun resetDownloadedImageVariable() {
        firebaseRepository.resetDownloadedImageVariable()
    }

    fun resetExpenseImageDownloadError() {
        firebaseRepository.resetExpenseImageDownloadError()
    }

    /**
     * The incoming summary's amount is replaced with the current expense total before it is
     * published.
     */
    fun updateSharedExpenseDetails(newSummary: SharedExpenseSummary) {
        // This provides the existing expense view with details if the user has clicked on 'Split' without first
        // indicating that they want to split.
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // Take the entire expense total here, with the same setup as a new user selecting the 'split' from shared Details
                newSummary.expenseAmount = expenseTotal.value
                withContext(Dispatchers.Main) {
                    sharedExpenseSummary.postValue(newSummary)
                }
            }
        }
    }

    /**
     * Every user's amount is set to null. The same summary is reassigned so observers refresh.
     */
    fun clearSharedExpenseDetails() {
        // This will set all the users to have 0 money involved.
        val summary = sharedExpenseSummary.value
        summary?.sharedUsers?.let { users ->
            for (user in users) {
                user.usersExpenseAmount = null
            }
        }
        sharedExpenseSummary.value = summary
    }

}
