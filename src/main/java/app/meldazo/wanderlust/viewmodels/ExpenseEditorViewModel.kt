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
import app.meldazo.wanderlust.database.Category
import app.meldazo.wanderlust.database.Country
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.PurchaseLocation
import app.meldazo.wanderlust.database.RecentCountry
import app.meldazo.wanderlust.database.RecentCurrency
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedExpenseSummary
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
    internal val defaultExpenseId: String?, // Used to determine if this is a new expense or not
    internal val autoRefundExpenseId: String?, // Used to provide context from an expense that is being refunded.
    application: Application,
) : AndroidViewModel(application) {

    internal val context: Context = getApplication<Application>().applicationContext
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    internal val roomRepository = RoomRepository.getInstance(application)
    internal val firebaseRepository = FirebaseRepository.getInstance(application)
    private val subscriptionRepository = SubscriptionRepository.getInstance(application)
    internal val categoryDao = wanderlustDatabase.categoryDao
    internal val expenseDao = wanderlustDatabase.expenseDao
    internal val currencyDao = wanderlustDatabase.currencyDao
    internal val countryDao = wanderlustDatabase.countryDao
    internal val paymentDao = wanderlustDatabase.paymentDao
    internal val livePreferenceDao = wanderlustDatabase.livePreferenceDao
    internal val cachedImageDao = wanderlustDatabase.cachedImageDao
    internal val sharedUserDao = wanderlustDatabase.sharedUserDao
    internal val sharedTripDetailsDao = wanderlustDatabase.sharedTripDetailsDao
    internal val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    internal var sharedPaymentMethodId: String? = null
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
        firebaseRepository.downloadedExpenseImage
    val downloadExpenseImageError: LiveData<Boolean> =
        firebaseRepository.downloadExpenseImageError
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
    val budgetDates = MutableLiveData<Pair<String, String>?>()
    val expenseImage = MutableLiveData<String?>()
    internal var originalExpenseImage: String? = null
    val firebaseExpenseImage = MutableLiveData<String?>()
    internal var originalFirebaseExpenseImage: String? = null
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
     * Does nothing for a new expense. removeExpense deletes the images and the row and writes the
     * expense to Firestore as deleted. Shared details are always deleted locally.
     */
    fun deleteExpense() {
        if (defaultExpenseId != null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    removeExpense()
                    // Also delete shared expense details
                    sharedExpenseDetailsDao.deleteAllSharedExpenseDetailsForExpense(defaultExpenseId)
                }
            }
        }
    }

    /**
     * Used when no address is available. The location is cleared, then initCountryAndCurrency
     * loads the recent country and the local currency and clears initValues.
     */
    fun initNullLocation() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                purchaseLocation.postValue(null)
                initCountryAndCurrency()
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
                            viewModelScope.launch {
                                withContext(Dispatchers.IO) {
                                    initCountryAndCurrency()
                                }
                            }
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
                            viewModelScope.launch {
                                withContext(Dispatchers.IO) {
                                    initCountryAndCurrency()
                                }
                            }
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
                        viewModelScope.launch {
                            withContext(Dispatchers.IO) {
                                initCountryAndCurrency()
                            }
                        }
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
     * Does nothing once a country is set. Otherwise loadCountry loads the given code, or the recent
     * country when no code is given.
     */
    private fun getCountry(countryCode: String? = null) {
        Timber.v("Country code is: $countryCode")
        if (purchaseCountry.value == null) {
            viewModelScope.launch {
                loadCountry(countryCode)
            }
        }
    }

    /**
     * Does nothing if a purchase currency is already set. Otherwise loadLocalCurrency picks the
     * currency (the recent one if that setting is on, else the locale's, else the country's, else
     * the recent one) and its rate against the home currency, falling back to the home currency.
     */
    private fun getLocalCurrency(locale: Locale? = null, countryCode: String? = null) {
        if (purchaseCurrency.value == null) {
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    loadLocalCurrency(locale, countryCode)
                }
            }
        }
    }

    /**
     * Returns purchase-currency units per one home-currency unit, which is the value later divided
     * into the amount. When both stored rates share a base, purchase 150 and home 1.5 give 150 /
     * 1.5 = 100.
     */
    internal fun getExchangeRate(purchaseCurrency: Currency, homeCurrency: Currency): Double {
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

    fun setCategory(chosenCategory: Category) {
        category.value = chosenCategory
    }

    fun setCategoryFromID(categoryId: String) {
        viewModelScope.launch {
            SetCategoryFromIdAction(categoryId, this@ExpenseEditorViewModel)()
        }
    }

    /**
     * Exactly one of the three load paths runs. defaultExpenseId takes precedence over
     * autoRefundExpenseId.
     */
    private fun getExpense() {
        defaultExpenseId?.let {
            // Load the existing values first
            Timber.v("Expense ID received")
            viewModelScope.launch {
                withContext(Dispatchers.IO) {
                    // loadExpense posts every value. An unknown ID raises expenseNotFoundError and
                    // sets up new-expense defaults.
                    loadExpense()
                }
            }
        } ?: run {
            // The refund is dated now and flagged as a refund; the other values are copied from
            // the original expense.
            autoRefundExpenseId?.let {
                Timber.v("Auto-Refund expense ID received.")
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        loadRefundExpense()
                    }
                }
            } ?: run {
                // This is a NEW expense, so everything needs to be initialised.
                showCategories.value = true
                showAmountFocus = true // Doesn't need to be LiveData as the NumberInput will only see it once during initialisation.
                viewModelScope.launch {
                    withContext(Dispatchers.IO) {
                        initValues()
                        SetDefaultCategoryAction(this@ExpenseEditorViewModel)()
                        // Cash is the payment method of a new expense.
                        loadPaymentMethod(null)
                        // Also load up the shared details.
                        loadSharedExpenseDetails(null)
                    }
                }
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
     * SaveExpenseAction inserts a new expense or updates the edited one, rewrites its shared
     * details, writes it to Firestore and posts its ID to returnedExpenseId.
     */
    fun saveExpense() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                SaveExpenseAction(this@ExpenseEditorViewModel)()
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
            budgetDates.value = null
        }
    }

    fun clearBudgetDates() {
        budgetDates.value = null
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
                    }
                    // Keep a copy of the file path, for deletion later if user cancels expense entry.
                    if (defaultExpenseId != null) {
                        // Also, if this is an expense being editted, write the cached image to the database.
                        insertCachedImage(photoStorageFile.path, photoStorageFile)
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
     * Only an edited expense can have a cached-image row, so a new expense skips the removal.
     */
    internal fun deleteCachedImage(imageUri: String?) {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (imageUri != null && defaultExpenseId != null) {
                    removeCachedImage(imageUri)
                    Timber.v("Cached image deleted")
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
     * Every user's amount is set to null. The same summary is reassigned so observers refresh.
     */
    fun clearSharedExpenseDetails() {
        // This leaves every user without an amount, so none is in the split.
        val summary = sharedExpenseSummary.value
        summary?.sharedUsers?.let { users ->
            for (user in users) {
                user.usersExpenseAmount = null
            }
        }
        sharedExpenseSummary.value = summary
    }

}
