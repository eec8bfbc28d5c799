/*
 * Backs an editor screen for one debt settlement between the signed-in user and one shared user on
 * the current trip, either creating a new settlement or editing a stored one by id. The
 * constructor starts loading the shared user and, when an id is given, the stored settlement,
 * posting each field into LiveData the screen binds to. The outstanding balance with the shared
 * user is merged from two database streams, the expense balance and the summed settlements,
 * through a MediatorLiveData. Setters keep the settlement amount and the home-currency amount in
 * step through the exchange rate, and initValues can prefill a full settlement from the merged
 * balance. Save and delete run on the IO dispatcher, write to both Room and Firestore, and report
 * completion through returnedSettlementId and debtSettlementDeleted.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.meldazo.wanderlust.database.BalanceAndCurrency
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.RecentCurrency
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.firebase.FirebaseRepository
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import java.time.Instant
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A null debtSettlementId means a new settlement is being created. sharedUserId is the other
 * party, and every query and payer rule below is built around it.
 */
class DebtSettlementEditorViewModel(
    private val debtSettlementId: String?,
    private val sharedUserId: String,
    application: Application
): AndroidViewModel(application) {
    private val wanderlustDatabase = WanderlustDatabase.getInstance(application)
    private val firebaseRepository = FirebaseRepository.getInstance(application)
    private val roomRepository = RoomRepository.getInstance(application)

    private val sharedExpenseDetailsDao = wanderlustDatabase.sharedExpenseDetailsDao
    private val debtSettlementDao = wanderlustDatabase.debtSettlementDao
    private val sharedUserDao = wanderlustDatabase.sharedUserDao
    private val tripDao = wanderlustDatabase.tripDao

    val currentUserId = firebaseRepository.currentUser
    val currentTripId = roomRepository.currentTripId

    /**
     * Posted once a save has finished writing to Room and Firestore, with the id of the row that
     * was updated or newly inserted.
     */
    val returnedSettlementId = MutableLiveData<String>()

    /**
     * Posted true after a delete, even when there was no id and nothing was removed.
     */
    val debtSettlementDeleted = MutableLiveData<Boolean>()

    val sharedUserName = MutableLiveData<String>()
    val sharedUserPhoto = MutableLiveData<String>()
    /**
     * Starts at the current moment. Loading a stored settlement or calling setDate replaces it.
     */
    val settlementDate = MutableLiveData<OffsetDateTime>(OffsetDateTime.now())
    val settlementCurrency = MutableLiveData<String>()
    /**
     * Null or NaN both count as no amount entered when initValues decides whether to prefill.
     */
    val settlementAmount = MutableLiveData<Double?>()
    val settlementPaidBy = MutableLiveData<String>()
    val settlementPaidTo = MutableLiveData<String>()
    val exchangeRate = MutableLiveData<Double>()
    val homeCurrencyAmount = MutableLiveData<Double?>()

    /**
     * Without a trip this is an empty LiveData that never emits. setAmount then does nothing, and
     * saveDebtSettlement needs this to hold a value.
     */
    val homeCurrency = currentTripId.switchMap { currentTrip ->
        if (currentTrip == null) {
            MutableLiveData<String>()
        } else {
            tripDao.getHomeCurrency(currentTrip.tripId)
        }
    }

    /**
     * The nested switchMaps rebuild the result whenever the user, the payer or the shared user's
     * name changes. They emit the payer's id and display name, or null when the payer is neither
     * party. Both branches need sharedUserName, so nothing but null appears until getSharedUser
     * has posted it. For example, a payer equal to sharedUserId gives (sharedUserId,
     * sharedUserName).
     */
    val settlementPaidByWithName = currentUserId.switchMap { currentUser ->
        settlementPaidBy.switchMap { settlementPaidById ->
            sharedUserName.switchMap { sharedUserName ->
                if (currentUser != null &&
                    settlementPaidById != null &&
                    sharedUserName != null &&
                    settlementPaidById == sharedUserId
                ) {
                    MutableLiveData(Pair(sharedUserId, sharedUserName))
                } else if (
                    currentUser != null &&
                    settlementPaidById != null &&
                    sharedUserName != null &&
                    settlementPaidById == currentUser.currentUserId
                ) {
                    MutableLiveData(
                        Pair(
                            currentUser.currentUserId,
                            currentUser.displayName
                        )
                    )
                } else {
                    MutableLiveData(null)
                }
            }
        }
    }

    /**
     * Holds the net balance with the shared user, combined in init from the two sources below.
     */
    val sharedUserBalance: MediatorLiveData<BalanceAndCurrency> = MediatorLiveData()
    /**
     * The balance from shared expenses alone, before any settlements. Without a trip or a user it
     * is a LiveData holding null.
     */
    private val sharedUserBalanceBeforeDebtSettlements = currentUserId.switchMap { currentUser ->
        currentTripId.switchMap { currentTrip ->
            if (currentTrip == null || currentUser == null) {
                MutableLiveData<BalanceAndCurrency>(null)
            } else {
                sharedExpenseDetailsDao.getSingleSharedUserBalanceForDebtSettlement(
                    sharedUserId,
                    currentTrip.tripId,
                    currentUser.currentUserId
                )
            }
        }
    }
    private val summedDebtSettlements = currentUserId.switchMap { currentUser ->
        currentTripId.switchMap { currentTrip ->
            if (currentTrip == null || currentUser == null) {
                // Never emits without a trip or a user, so the merged balance falls back to the
                // expense balance alone.
                MutableLiveData()
            } else {
                debtSettlementDao.getSingleSummedDebtSettlementsForTrip(sharedUserId, currentTrip.tripId, currentUser.currentUserId)
            }
        }
    }

    /**
     * The loads start before the sources are attached. Their results arrive later through
     * postValue, so nothing here waits on them.
     */
    init {
        getSharedUser()
        if (debtSettlementId != null) {
            getDebtSettlement()
        }

        // Each source's handler recombines with the latest value of the other, so the result is
        // the same whichever emits first. For example, a balance of 30.0 with 10.0 settled gives
        // 20.0 in the balance's currency. Settlements alone give the negated total, such as -10.0,
        // in the settlements' currency.
        sharedUserBalance.addSource(sharedUserBalanceBeforeDebtSettlements) { balanceBeforeDebtSettlements ->
            val debtSettlements = summedDebtSettlements.value

            if (balanceBeforeDebtSettlements != null && debtSettlements != null) {
                sharedUserBalance.value = BalanceAndCurrency(
                    balanceBeforeDebtSettlements.currency,
                    balanceBeforeDebtSettlements.balance - debtSettlements.totalSettledAmount
                )
            } else if (balanceBeforeDebtSettlements != null) {
                sharedUserBalance.value = balanceBeforeDebtSettlements
            } else if (debtSettlements != null) {
                sharedUserBalance.value = BalanceAndCurrency(
                    debtSettlements.currency,
                    -debtSettlements.totalSettledAmount
                )
            } else {
                sharedUserBalance.value = null
            }
        }

        // Applies the same four cases as the handler above, starting from a change in the summed
        // settlements.
        sharedUserBalance.addSource(summedDebtSettlements) { debtSettlements ->
            val balanceBeforeDebtSettlements = sharedUserBalanceBeforeDebtSettlements.value

            if (balanceBeforeDebtSettlements != null && debtSettlements != null) {
                sharedUserBalance.value = BalanceAndCurrency(
                    balanceBeforeDebtSettlements.currency,
                    balanceBeforeDebtSettlements.balance - debtSettlements.totalSettledAmount
                )
            } else if (balanceBeforeDebtSettlements != null) {
                sharedUserBalance.value = balanceBeforeDebtSettlements
            } else if (debtSettlements != null) {
                sharedUserBalance.value = BalanceAndCurrency(
                    debtSettlements.currency,
                    -debtSettlements.totalSettledAmount
                )
            } else {
                sharedUserBalance.value = null
            }
        }
    }

    // Initialise values for editor
    fun initValues() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // If settlement has been saved, then already have currency and amount entered
                if (debtSettlementId.isNullOrBlank()) {
                    val currentUserValue = currentUserId.value
                    val settlementAmountValue = settlementAmount.value
                    val sharedUserBalanceValue = sharedUserBalance.value

                    // If no amount entered and sharedUserBalance isn't null, initialise for full debt settlement
                    if (currentUserValue != null &&
                        sharedUserBalanceValue != null &&
                        (settlementAmountValue == null || settlementAmountValue.isNaN())
                    ) {
                        // A negative balance means the current user owes, so the current user pays
                        // the shared user. Zero or a positive balance makes the shared user the
                        // payer. For example, -25.5 gives an amount of 25.5 paid by the current
                        // user to the shared user.
                        if (sharedUserBalanceValue.balance < 0) {
                            settlementAmount.postValue(abs(sharedUserBalanceValue.balance))
                            settlementPaidBy.postValue(currentUserValue.currentUserId)
                            settlementPaidTo.postValue(sharedUserId)
                        } else {
                            settlementAmount.postValue(abs(sharedUserBalanceValue.balance))
                            settlementPaidBy.postValue(sharedUserId)
                            settlementPaidTo.postValue(currentUserValue.currentUserId)
                        }
                        settlementCurrency.postValue(sharedUserBalanceValue.currency)
                        // The balance is taken as already in its own currency at a rate of one, so
                        // the home amount equals the settlement amount.
                        exchangeRate.postValue(1.0)
                        homeCurrencyAmount.postValue(abs(sharedUserBalanceValue.balance))
                    }
                }
            }
        }
    }

    /**
     * Copies every stored field into the editor. If no row matches the id, each field keeps its
     * default.
     */
    private fun getDebtSettlement() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (debtSettlementId != null) {
                    val debtSettlement = debtSettlementDao.getDebtSettlementById(debtSettlementId)
                    if (debtSettlement != null) {
                        settlementDate.postValue(debtSettlement.settlementDate)
                        settlementCurrency.postValue(debtSettlement.settlementCurrency)
                        settlementAmount.postValue(debtSettlement.settlementAmount)
                        exchangeRate.postValue(debtSettlement.exchangeRate)
                        homeCurrencyAmount.postValue(debtSettlement.homeCurrencyAmount)
                        settlementPaidBy.postValue(debtSettlement.settlementPaidBy)
                        settlementPaidTo.postValue(debtSettlement.settlementPaidTo)
                    }
                }
            }
        }
    }

    /**
     * If no shared user matches, nothing is posted, and settlementPaidByWithName stays null.
     */
    private fun getSharedUser() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val sharedUser = sharedUserDao.getSharedUserById(sharedUserId)
                if (sharedUser != null) {
                    sharedUserPhoto.postValue(sharedUser.photo)
                    sharedUserName.postValue(sharedUser.name)
                }
            }
        }
    }

    /**
     * Sets the currency and rate at once and records the currency as recently used. It then
     * recomputes the home amount as amount divided by rate, rounded for the home currency, so 100
     * at a rate of 4.0 gives 25.0. With no amount, a rate of zero or NaN, or no home currency
     * loaded, the old home amount stays. That value goes through postValue, so it lands after the
     * currency and rate.
     */
    fun setCurrency(currency: Currency) {
        this.settlementCurrency.value = currency.currency
        this.exchangeRate.value = currency.exchangeRate
        roomRepository.insertRecentCurrency(RecentCurrency(currency.currency))

        val homeCurrencyValue = homeCurrency.value
        val settlementAmountValue = settlementAmount.value

        if (
            settlementAmountValue != null &&
            !settlementAmountValue.isNaN() &&
            currency.exchangeRate != 0.0 &&
            !currency.exchangeRate.isNaN() &&
            homeCurrencyValue != null
        ) {
            homeCurrencyAmount.postValue((settlementAmountValue / currency.exchangeRate).roundToCurrencyDecimals(homeCurrencyValue))
        }
    }

    /**
     * Does nothing until homeCurrency has loaded. The amount is rounded for the settlement
     * currency when one is set, but the home amount is divided from the unrounded input. A
     * missing, zero or NaN rate clears the home amount instead of dividing.
     */
    fun setAmount(amount: Double?) {
        val homeCurrency = this.homeCurrency.value

        if (homeCurrency != null) {
            val settlementCurrency = this.settlementCurrency.value

            if (amount == null) {
                this.settlementAmount.value = null
                this.homeCurrencyAmount.value = null
            } else {
                this.settlementAmount.value = settlementCurrency?.let { amount.roundToCurrencyDecimals(it) } ?: amount

                val exchangeRate = this.exchangeRate.value

                if (exchangeRate != null && exchangeRate != 0.0 && !exchangeRate.isNaN()) {
                    this.homeCurrencyAmount.value = (amount / exchangeRate).roundToCurrencyDecimals(
                        homeCurrency
                    )
                } else {
                    this.homeCurrencyAmount.value = null
                }
            }
        }
    }

    /**
     * Flips the direction of payment. If the shared user paid, the current user now pays. Any
     * other non-null payer becomes the shared user paying the current user. With no user or no
     * payer, both fields are cleared.
     */
    fun setPayerAndReceiver() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                val currentUserValue = currentUserId.value
                val settlementPaidByValue = settlementPaidBy.value

                if (currentUserValue?.currentUserId != null &&
                    settlementPaidByValue != null &&
                    settlementPaidByValue == sharedUserId
                ) {
                    settlementPaidBy.postValue(currentUserValue?.currentUserId)
                    settlementPaidTo.postValue(sharedUserId)
                } else if (currentUserValue?.currentUserId != null && settlementPaidByValue != null) {
                    settlementPaidBy.postValue(sharedUserId)
                    settlementPaidTo.postValue(currentUserValue?.currentUserId)
                } else {
                    settlementPaidBy.postValue(null)
                    settlementPaidTo.postValue(null)
                }
            }
        }
    }

    /**
     * Null, NaN and zero are all stored as null, meaning no home amount.
     */
    fun setHomeCurrencyAmount(homeAmount: Double?) {
        if (homeAmount == null || homeAmount.isNaN() || homeAmount == 0.0) {
            this.homeCurrencyAmount.value = null
        } else {
            this.homeCurrencyAmount.value = homeAmount
        }
    }

    /**
     * The picker's selection is epoch milliseconds read in UTC and cut to the start of that day.
     * currentDate is cut in the system default offset. Picking today's date stores currentDate,
     * which keeps the local offset, while any other date stores UTC midnight of that day. No
     * selection also stores currentDate.
     */
    fun setDate(selection: Long?) {
        val currentDate = OffsetDateTime.now().truncatedTo(ChronoUnit.DAYS)
        if (selection != null) {
            val dateToSet = OffsetDateTime.ofInstant(Instant.ofEpochMilli(selection), ZoneId.of("UTC")).truncatedTo(ChronoUnit.DAYS)
            if (dateToSet.toLocalDate() != currentDate.toLocalDate()) this.settlementDate.value = dateToSet
            else this.settlementDate.value = currentDate
        } else {
            this.settlementDate.value = currentDate
        }
    }

    /**
     * Every field, including the trip and home currency, must hold a value; each !! throws if one
     * is missing. An existing id updates that row, and otherwise a random UUID makes a new one.
     * Both paths stamp Instant.now() as the last argument, write Room before Firestore, and post
     * the id only after both writes.
     */
    fun saveDebtSettlement() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (debtSettlementId != null) {
                    val debtSettlement = DebtSettlement(
                        debtSettlementId,
                        currentTripId.value!!.tripId,
                        settlementDate.value!!,
                        settlementAmount.value!!,
                        settlementCurrency.value!!,
                        homeCurrency.value!!,
                        exchangeRate.value!!,
                        homeCurrencyAmount.value!!,
                        settlementPaidBy.value!!,
                        settlementPaidTo.value!!,
                        Instant.now()
                    )
                    debtSettlementDao.update(debtSettlement)
                    firebaseRepository.writeDebtSettlementToFirestore(debtSettlement)

                    returnedSettlementId.postValue(debtSettlement.debtSettlementId)
                } else {
                    val debtSettlement = DebtSettlement(
                        UUID.randomUUID().toString(),
                        currentTripId.value!!.tripId,
                        settlementDate.value!!,
                        settlementAmount.value!!,
                        settlementCurrency.value!!,
                        homeCurrency.value!!,
                        exchangeRate.value!!,
                        homeCurrencyAmount.value!!,
                        settlementPaidBy.value!!,
                        settlementPaidTo.value!!,
                        Instant.now()
                    )
                    debtSettlementDao.insert(debtSettlement)
                    firebaseRepository.writeDebtSettlementToFirestore(debtSettlement)

                    returnedSettlementId.postValue(debtSettlement.debtSettlementId)
                }
            }
        }
    }

    /**
     * The row is read before it is deleted, so it can still be sent to Firestore marked as
     * deleted. If no row was found, only the local delete by id runs.
     */
    fun deleteDebtSettlement() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                if (debtSettlementId != null) {
                    val debtSettlementToDelete = debtSettlementDao.getDebtSettlementById(debtSettlementId)
                    debtSettlementDao.deleteDebtSettlementById(debtSettlementId)

                    if (debtSettlementToDelete != null) firebaseRepository.writeDebtSettlementToFirestore(
                        debtSettlementToDelete,
                        deleted =  true
                    )
                }

                debtSettlementDeleted.postValue(true)
            }
        }
    }
}
