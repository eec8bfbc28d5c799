package app.meldazo.wanderlust.firebase

import android.app.Application
import app.meldazo.wanderlust.database.AppDatabase
import app.meldazo.wanderlust.database.DebtSettlement
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.utils.roundToCurrencyDecimals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FirebaseRepository private constructor(private val application: Application) {
    suspend fun mergeUserIntoPrimary(
        primaryUser: SharedUser,
        secondaryUser: SharedUser
    ) {
        withContext(Dispatchers.IO){
            // The secondary user is passed first, ahead of the primary, which is the reverse of
            // this method's parameter order.
            mergeUserIntoPrimaryAction(secondaryUser, primaryUser, this@FirebaseRepository)
        }
    }

    private val currencyDao = AppDatabase.getDatabase(application).currencyDao()

    private val expenseDao = AppDatabase.getDatabase(application).expenseDao()

    private val sharedExpenseDetailsDao = AppDatabase.getDatabase(application).sharedExpenseDetailsDao()

    private val debtSettlementDao = AppDatabase.getDatabase(application).debtSettlementDao()

    fun updateHomeCurrencyForTrip(trip: Trip) {
        // Runs in its own IO scope that nobody holds, so the caller returns at once and cannot
        // await or cancel the rewrite.
        CoroutineScope(Dispatchers.IO).launch {
            // If the trip's home currency code is not in the currency table, no expense or
            // settlement is touched.
            val currency = currencyDao.getCurrencyByCode(trip.homeCurrency)
            currency?.let {
                val expenses = expenseDao.getTripExpensesToUpdateCurrency(trip.tripId)
                expenses.forEach { expense ->
                    if (expense.homeCurrency != currency.currency) {
                        val purchaseCurrency = currencyDao.getCurrencyByCode(expense.purchaseCurrency)
                        // An expense whose purchase currency code is unknown keeps its old totals
                        // and home currency.
                        purchaseCurrency?.let {
                            // Calculate exchange rate
                            var conversionFee: Double? = null
                            // The rate is purchase units per one home unit. With a USD table, COP
                            // at 4000 and AED at 3.67, a COP purchase for an AED home gives 4000 /
                            // 3.67 ≈ 1089.9.
                            val exchangeRate: Double =
                                when {
                                    purchaseCurrency.currency == currency.currency -> 1.0
                                    purchaseCurrency.baseCurrency == currency.currency -> // Go forward in table (e.g. table is base:USD, Cost in US, home is cop; value is COP/USD)
                                        purchaseCurrency.exchangeRate
                                    else -> // Go backwards in table (e.g. table base is usd, cost is in cop, but home is aed -- cop/usd / aed/usd = cop/aed)
                                        purchaseCurrency.exchangeRate / currency.exchangeRate // cop/usd / aed/usd = cop/aed
                                }
                            // The fee is stored as an amount, so it is turned back into a rate on
                            // the pre-fee total. A total of 103 with a fee of 3 gives 3 / 100 =
                            // 0.03. When purchase and home currency match, no fee is carried over.
                            if (expense.conversionFee != null && purchaseCurrency.currency != currency.currency) {
                                val pretaxExpense = expense.expenseTotal - expense.conversionFee
                                conversionFee = expense.conversionFee / pretaxExpense
                            }
                            // For example, 100000 COP / 1089.9 ≈ 91.75 AED, before any fee.
                            val purchaseTotal = expense.purchaseAmount / exchangeRate
                            val conversionTotal = if (conversionFee != null) {
                                roundToCurrencyDecimals(
                                    conversionFee * purchaseTotal,
                                    currency.currency
                                )
                            } else {
                                null
                            }
                            // Base and fee are rounded separately, then added, so the stored total
                            // always equals the rounded base plus the stored fee.
                            val expenseTotal = conversionTotal?.let {
                                roundToCurrencyDecimals(
                                    purchaseTotal,
                                    currency.currency
                                ) + it
                            } ?: roundToCurrencyDecimals(
                                purchaseTotal,
                                currency.currency
                            )
                            val newExpense =
                                Expense(
                                    expenseId = expense.expenseId,
                                    purchaseDate = expense.purchaseDate,
                                    purchaseDateTime = expense.purchaseDateTime,
                                    budgetStart = expense.budgetStart,
                                    budgetEnd = expense.budgetEnd,
                                    purchaseDescription = expense.purchaseDescription,
                                    tripId = expense.tripId,
                                    categoryId = expense.categoryId,
                                    purchaseCurrency = expense.purchaseCurrency,
                                    purchaseAmount = expense.purchaseAmount,
                                    refund = expense.refund,
                                    purchaseNote = expense.purchaseNote,
                                    purchaseCountry = expense.purchaseCountry,
                                    purchaseLocation = expense.purchaseLocation,
                                    paymentMethod = expense.paymentMethod,
                                    sharedPaymentMethod = expense.sharedPaymentMethod,
                                    homeCurrency = currency.currency,
                                    expenseTotal = expenseTotal,
                                    conversionFee = conversionTotal,
                                    exchangeRate = exchangeRate,
                                    expenseImage = expense.expenseImage,
                                    firebaseExpenseImage = expense.firebaseExpenseImage,
                                    lastUpdate = trip.lastUpdate
                                )
                            expenseDao.update(newExpense)
                            val sharedExpenses =
                                sharedExpenseDetailsDao.getSharedExpenseDetailsForExpense(expense.expenseId)
                            sharedExpenses.forEach { sharedExpense ->
                                val newPortion =
                                    (sharedExpense.usersExpenseAmount / expense.expenseTotal) * expenseTotal
                                sharedExpense.usersExpenseAmount = newPortion
                                sharedExpenseDetailsDao.update(sharedExpense)
                            }
                            writeExpenseToFirestore(
                                expense,
                                updateSharedExpenseLastUpdates = false,
                                updateSharedExpenses = true
                            )
                        }
                    }
                }
                val debtSettlements = debtSettlementDao.getDebtSettlementsToUpdateCurrency(trip.tripId)
                debtSettlements.forEach { settlement ->
                    if (settlement.homeCurrency != currency.currency) {
                        val settlementCurrency =
                            currencyDao.getCurrencyByCode(settlement.homeCurrency)
                        settlementCurrency?.let {
                            val exchangeRate: Double =
                                when {
                                    settlementCurrency.currency == currency.currency -> 1.0
                                    settlementCurrency.baseCurrency == currency.currency -> // Go forward in table (e.g. table is base:USD, Cost in US, home is cop; value is COP/USD)
                                        settlementCurrency.exchangeRate
                                    else -> // Go backwards in table (e.g. table base is usd, cost is in cop, but home is aed -- cop/usd / aed/usd = cop/aed)
                                        settlementCurrency.exchangeRate / currency.exchangeRate // cop/usd / aed/usd = cop/aed
                                }
                            // Only the home-currency amount is converted. settlementAmount and
                            // settlementCurrency stay as paid.
                            val homeCurrencyAmount = roundToCurrencyDecimals(
                                settlement.homeCurrencyAmount / exchangeRate,
                                currency.currency
                            )
                            val newSettlement =
                                DebtSettlement(
                                    debtSettlementId = settlement.debtSettlementId,
                                    tripId = settlement.tripId,
                                    settlementDate = settlement.settlementDate,
                                    settlementAmount = settlement.settlementAmount,
                                    settlementCurrency = settlement.settlementCurrency,
                                    homeCurrency = currency.currency,
                                    exchangeRate = exchangeRate,
                                    homeCurrencyAmount = homeCurrencyAmount,
                                    settlementPaidBy = settlement.settlementPaidBy,
                                    settlementPaidTo = settlement.settlementPaidTo,
                                    lastUpdate = trip.lastUpdate
                                )
                            debtSettlementDao.update(newSettlement)
                            writeDebtSettlementToFirestore(
                                newSettlement,
                                updateDebtSettlements = true
                            )
                        }
                    }
                }
            }
        }
    }

    companion object{
        @Volatile
        private var instance: FirebaseRepository? = null

        /**
         * The lock is taken on every call. The first Application passed in builds the only
         * instance, and later arguments are ignored.
         */
        fun getInstance(application: Application): FirebaseRepository {
            return synchronized(this){
                instance ?: FirebaseRepository(application).also{
                    instance = it
                }
            }
        }
    }
}
