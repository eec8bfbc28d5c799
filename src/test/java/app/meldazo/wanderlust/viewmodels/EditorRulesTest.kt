/*
 * Drives the editor view models against the app's Room database under Robolectric and checks what
 * each one saves or refuses. Each test seeds rows through the DAOs on the IO helper and builds a
 * view model. It keeps the model's LiveData observed so values load, then waits with await for the
 * expected value before asserting on the view model and on the rows read back. setUp runs startApp
 * before WanderlustDatabase.getInstance, and most tests call startTrip first so that a current
 * user and a current trip exist.
 */
package app.meldazo.wanderlust.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.database.CountryBudget
import app.meldazo.wanderlust.database.Currency
import app.meldazo.wanderlust.database.CurrentTrip
import app.meldazo.wanderlust.database.CurrentUser
import app.meldazo.wanderlust.database.Expense
import app.meldazo.wanderlust.database.Payment
import app.meldazo.wanderlust.database.RoomRepository
import app.meldazo.wanderlust.database.SharedExpenseDetails
import app.meldazo.wanderlust.database.SharedUser
import app.meldazo.wanderlust.database.SharedUserBalance
import app.meldazo.wanderlust.database.Trip
import app.meldazo.wanderlust.database.WanderlustDatabase
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.startApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** The rules the trip, expense, country budget and debt settlement editors apply before saving. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EditorRulesTest {
    /**
     * Read from Robolectric on each access, so it is always the application of the running test.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var db: WanderlustDatabase

    @Before
    fun setUp() {
        startApp(app)
        db = WanderlustDatabase.getInstance(app)
    }

    /**
     * Seeds user me and trip t1 (Alps, EUR home currency, owned by me), then marks t1 as current;
     * the CurrentTrip row is written after the trip it names.
     */
    private fun startTrip() {
        onIo { db.livePreferenceDao.insert(CurrentUser("me", "Me", null, false, Instant.now())) }
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = LocalDate.of(2030, 3, 1),
            tripEnd = LocalDate.of(2030, 3, 20), homeCurrency = "EUR", owner = "me", lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    /** Keeps [data] observed, as the editor screens do, so the view models read their values. */
    @Suppress("UNCHECKED_CAST")
    private fun observe(vararg data: LiveData<*>) = data.forEach { (it as LiveData<Any?>).observeForever {} }

    /**
     * Midnight UTC of the date as epoch millis, the form the country budget date setters take;
     * 2030-03-01 becomes the instant 2030-03-01T00:00Z.
     */
    private fun millis(date: LocalDate) = date.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()

    @Test
    fun newTripWithoutASignedInUserIsRefused() {
        // A null id makes this a new trip; with no signed-in user, isTripOwner settles to false
        // before the fields are filled.
        val editor = TripEditorViewModel(null, app)
        editor.isTripOwner.await { it == false }
        editor.tripName.value = "Alps"
        editor.startDate.value = LocalDate.of(2030, 3, 1)
        editor.homeCurrency.value = "EUR"
        editor.saveTrip()

        // Saving is refused through userError, and no trip reaches the table, so getNextTrip stays
        // null.
        assertEquals(true, editor.userError.await { it == true })
        assertNull(onIo { db.tripDao.getNextTrip() })
    }

    @Test
    fun foreignExpenseConvertsAtTheStoredRateWithTheCardsFee() {
        startTrip()
        // Rates are stored against a base (here USD); the picker lists them against the home currency.
        onIo { db.currencyDao.update(listOf(Currency("EUR", "Euro", "USD", 0.8, 1), Currency("JPY", "Yen", "USD", 120.0, 1))) }
        val card = Payment("card", "Card", paymentCurrency = "EUR", conversionFeeRate = 2.5, lastUpdate = Instant.now())
        onIo { db.paymentDao.insert(card) }
        val editor = ExpenseEditorViewModel(null, null, app)
        observe(editor.currentTrip, editor.homeCurrency)
        editor.sharedExpenseSummary.await { true }
        editor.currentTrip.await()
        // Waits until the repository's currency list includes JPY, then picks that single entry.
        val yen = RoomRepository.getInstance(app).currencies.await { list -> list?.any { it.currency == "JPY" } == true }!!
            .single { it.currency == "JPY" }

        editor.setCountry(onIo { db.countryDao.getCountryByCode("JP") }!!)
        editor.setCurrency(yen)
        editor.setPaymentMethod(card)
        editor.setExpense(3000.0)
        editor.saveExpense()
        val id = editor.returnedExpenseId.await()!!
        val saved = onIo { db.expenseDao.getExpense(id) }
        // Worked through: the home rate is 120 / 0.8 = 150 yen per euro, 3000 / 150 = 20 EUR, and
        // the 2.5% card fee adds 0.5, so the total is 20.5.
        assertEquals(listOf(3000.0, 150.0, 20.5, 0.5),
            listOf(saved.purchaseAmount, saved.exchangeRate, saved.expenseTotal, saved.conversionFee))

        // A card in the purchase currency charges no conversion fee.
        editor.setPaymentMethod(card.copy(paymentId = "yen-card", paymentCurrency = "JPY"))
        // Changing only the card recomputes the total to the plain 20 EUR and clears the fee to
        // null.
        assertEquals(20.0, editor.expenseTotal.value!!, 0.0)
        assertNull(editor.conversionFee.value)
    }

    @Test
    fun countryBudgetThatOverlapsAnotherIsRefused() {
        startTrip()
        onIo { db.countryBudgetDao.insert(CountryBudget("cb1", "FR", "t1", LocalDate.of(2030, 3, 1),
            LocalDate.of(2030, 3, 5), "EUR", 100, Instant.now())) }
        val germany = onIo { db.countryDao.getCountryByCode("DE") }!!
        // Builds and saves a German budget of 50 EUR from March start to March end; with an id, it
        // first waits for the stored budget's country to load before the fields are set.
        fun save(id: String?, start: Int, end: Int) = CountryBudgetEditorViewModel(id, "t1", app).apply {
            if (id != null) country.await()
            setCountry(germany)
            budgetCurrency.value = "EUR"
            setCountryBudget(50)
            setStartDate(millis(LocalDate.of(2030, 3, start)))
            setEndDate(millis(LocalDate.of(2030, 3, end)))
            saveCountryBudget()
        }

        // March 3 to 8 falls inside cb1's March 1 to 5, so datesOverlap turns true and the table
        // still holds only cb1.
        assertEquals(true, save(null, 3, 8).datesOverlap.await { it == true })
        assertEquals(1, onIo { db.countryBudgetDao.getCountryBudgetsForTripImmutable("t1") }.size)

        // A budget may start on the day another ends, and an edited budget does not clash with itself.
        assertNotNull(save(null, 5, 8).countryBudgetId.await())
        // Editing cb1 to March 1 to 4 keeps its id, and it also stays clear of the German budget
        // saved just before, which starts on March 5.
        assertEquals("cb1", save("cb1", 1, 4).countryBudgetId.await())
        assertEquals(LocalDate.of(2030, 3, 4), onIo { db.countryBudgetDao.getCountryBudgetById("cb1") }!!.countryEnd)
    }

    @Test
    fun sharedExpenseBalanceIsClearedBySettlements() {
        startTrip()
        onIo { db.sharedUserDao.insert(SharedUser("me", "Me", lastUpdate = Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser("ann", "Ann", lastUpdate = Instant.now())) }
        onIo { db.expenseDao.insert(Expense(expenseId = "e1", purchaseDate = "2030-03-02",
            purchaseDateTime = OffsetDateTime.of(2030, 3, 2, 12, 0, 0, 0, ZoneOffset.UTC), budgetStart = null,
            budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR", purchaseAmount = 90.0,
            refund = false, purchaseCountry = "FR", paymentMethod = "pay-2", homeCurrency = "EUR",
            expenseTotal = 90.0, exchangeRate = 1.0, lastUpdate = Instant.now())) }
        // The 90 EUR expense is split 45 and 45 between me and ann, leaving one balance of 45 EUR
        // for ann and none for me.
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "me", 45.0, "me", Instant.now())) }
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 45.0, "me", Instant.now())) }
        val debts = DebtSettlementViewModel("t1", app)
        assertEquals(listOf(SharedUserBalance("ann", "Ann", null, "EUR", 45.0)),
            debts.sharedUserBalances.await { !it.isNullOrEmpty() })

        // Settle up as the editor screen does: it opens pre-filled with the full debt.
        fun settle(balance: Double, amount: Double?) = DebtSettlementEditorViewModel(null, "ann", app).run {
            observe(currentUserId, currentTripId, homeCurrency, sharedUserBalance)
            homeCurrency.await()
            // Waits for the balance the caller expects, so initValues pre-fills from the current
            // debt rather than an earlier one.
            sharedUserBalance.await { it?.balance == balance }
            initValues()
            homeCurrencyAmount.await()
            assertEquals("ann" to "me", settlementPaidBy.value to settlementPaidTo.value)
            // A null amount keeps the pre-filled full balance.
            if (amount != null) setAmount(amount)
            saveDebtSettlement()
            returnedSettlementId.await()
        }
        settle(45.0, 20.0)
        // 45 - 20 leaves ann owing 25.
        assertEquals(25.0, debts.sharedUserBalances.await { it?.singleOrNull()?.balance == 25.0 }!!.single().balance, 0.0)
        settle(25.0, null)
        // Settling the remaining 25 with the pre-filled amount clears the debt, and ann drops out
        // of the list.
        debts.sharedUserBalances.await { it?.isEmpty() == true }
    }
}
