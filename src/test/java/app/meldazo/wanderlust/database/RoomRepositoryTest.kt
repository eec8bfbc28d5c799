/*
 * Runs RoomRepository over a real WanderlustDatabase under Robolectric: each test writes rows
 * through the DAOs with onIo, then awaits the repository LiveData until it carries the expected
 * value, because an earlier emission may reflect fewer rows. A current user "me" and a trip "t1"
 * tie all rows together.
 */
package app.meldazo.wanderlust.database

import android.app.Application
import org.robolectric.RuntimeEnvironment
import app.meldazo.wanderlust.await
import app.meldazo.wanderlust.onIo
import app.meldazo.wanderlust.resetSingletons
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Instant
import java.time.LocalDate
import java.time.OffsetDateTime
import java.time.ZoneOffset

/** The budget, spending and balance rules the Today, Expenses and Debts screens show. */
@RunWith(RobolectricTestRunner::class)
class RoomRepositoryTest {
    private lateinit var db: WanderlustDatabase
    private lateinit var repository: RoomRepository
    /**
     * Trip and expense dates are set relative to this, so budgets and date groups do not depend on
     * the calendar day the test runs.
     */
    private val today = LocalDate.now()

    @Before
    fun setUp() {
        // Clears both singletons so getInstance builds them on this test's new Application rather
        // than a previous test's.
        resetSingletons(WanderlustDatabase::class.java, RoomRepository::class.java)
        val app = RuntimeEnvironment.getApplication()
        db = WanderlustDatabase.getInstance(app)
        // A current user and a matching shared user, both with id "me", exist before the
        // repository is created.
        onIo { db.livePreferenceDao.insert(CurrentUser("me", "Me", null, false, Instant.now())) }
        onIo { db.sharedUserDao.insert(SharedUser(userId = "me", name = "Me", lastUpdate = Instant.now())) }
        repository = RoomRepository.getInstance(app)
    }

    /**
     * Inserts trip t1 and makes it the current trip; the defaults give a budget of 1000 over a
     * 10-day span.
     */
    private fun startTrip(budget: Int? = 1000, start: LocalDate = today, end: LocalDate = today.plusDays(10)) {
        onIo { db.tripDao.insert(Trip(tripId = "t1", tripName = "Alps", tripStart = start, tripEnd = end,
            homeCurrency = "EUR", tripBudget = budget, owner = "me", lastUpdate = Instant.now())) }
        onIo { db.livePreferenceDao.insert(CurrentTrip("t1")) }
    }

    /**
     * Every expense is in EUR at rate 1.0, so expenseTotal equals purchaseAmount; its time is noon
     * UTC on the given date.
     */
    private fun expense(id: String, total: Double, date: LocalDate = today, refund: Boolean = false,
                        payment: String = "pay-1") {
        onIo { db.expenseDao.insert(Expense(expenseId = id, purchaseDate = date.toString(),
            purchaseDateTime = OffsetDateTime.of(date.atTime(12, 0), ZoneOffset.UTC), budgetStart = null,
            budgetEnd = null, tripId = "t1", categoryId = "cat-8", purchaseCurrency = "EUR",
            purchaseAmount = total, refund = refund, purchaseCountry = "FR", paymentMethod = payment,
            homeCurrency = "EUR", expenseTotal = total, exchangeRate = 1.0, lastUpdate = Instant.now())) }
    }

    @Test
    fun tripTotalSpentSubtractsRefunds() {
        startTrip()
        expense("e1", 50.0)
        expense("e2", 30.0)
        expense("e3", 20.0, refund = true)

        // Worked: 50 + 30 − 20 refunded = 60, compared with the trip's budget of 1000 and its home
        // currency.
        assertEquals(TotalBudget(60.0, 1000, "EUR"),
            repository.tripTotalSpent.await { it?.totalSpent == 60.0 })
    }

    @Test
    fun dailyBudgetComesFromTheTripOrTodaysCountryBudget() {
        startTrip(budget = 1000)
        // Worked: 1000 over the 10 days from start to end gives 100 a day.
        assertEquals(100, repository.todaysDailyBudget.await())

        // The FR country budget runs from yesterday to two days ahead, so it covers today and its
        // 70 takes the place of the trip's 100.
        onIo { db.countryBudgetDao.insert(CountryBudget("cb1", "FR", "t1", today.minusDays(1), today.plusDays(2),
            "EUR", 70, Instant.now())) }
        assertEquals(70, repository.todaysDailyBudget.await { it == 70 })
    }

    @Test
    fun expensesAreGroupedByDateWithDayTotals() {
        startTrip()
        val yesterday = today.minusDays(1)
        expense("e1", 10.0, yesterday)
        expense("e2", 5.0, yesterday)
        expense("e3", 20.0, today)

        // Waits for both headers and all three expenses, so a result caught halfway through the
        // inserts is not asserted.
        val grouped = repository.tripExpensesAndHeaders.await { it?.dateHeaders?.size == 2 && it.expenses?.size == 3 }!!
        // Headers come newest first, each holding its day's sum: today 20, yesterday 10 + 5 = 15.
        assertEquals(listOf(DateHeader(today.toString(), 20.0, "EUR"), DateHeader(yesterday.toString(), 15.0, "EUR")),
            grouped.dateHeaders)
    }

    @Test
    fun sharedExpenseMakesABalanceThatASettlementReduces() {
        startTrip()
        onIo { db.sharedUserDao.insert(SharedUser(userId = "ann", name = "Ann", lastUpdate = Instant.now())) }
        expense("e1", 90.0, payment = "pay-2")
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "me", 45.0, "me", Instant.now())) }
        // Two shares of 45 make up the 90 expense, one for me and one for ann, which gives ann the
        // balance of 45 below.
        onIo { db.sharedExpenseDetailsDao.insert(SharedExpenseDetails("e1", "ann", 45.0, "me", Instant.now())) }

        assertEquals(listOf(SharedUserBalance("ann", "Ann", null, "EUR", 45.0)),
            repository.sharedUserBalances.await { !it.isNullOrEmpty() })

        onIo { db.debtSettlementDao.insert(DebtSettlement("d1", "t1", OffsetDateTime.now(), 20.0, "EUR", "EUR", 1.0,
            20.0, settlementPaidBy = "ann", settlementPaidTo = "me", lastUpdate = Instant.now())) }
        // A settlement of 20 paid by ann to me leaves 45 − 20 = 25.
        assertEquals(25.0, repository.sharedUserBalances.await { it?.firstOrNull()?.balance == 25.0 }!!.single().balance, 0.0)
    }
}
