/*
 * Gives Room access to the Expense table through writes, single-row lookups and LiveData queries
 * that feed one trip's daily lists, totals and charts, plus plain-list queries for bulk work such
 * as currency updates and export. Several read queries share one rule: an expense with no
 * sharedPaymentMethod has its expenseTotal divided by the number of userTrip rows for its trip,
 * while one with a shared method keeps its full amount. Budget-day queries count only rows where
 * both budgetStart and budgetEnd are set. Room re-runs the methods that return LiveData when the
 * tables they read change, and the others run synchronously on the calling thread.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

/**
 * Room generates the implementation at build time and checks each method's SQL against the known
 * tables and result columns then.
 */
@Dao
interface ExpenseDao {

    /**
     * Under Room's default conflict strategy, inserting an expenseId that already exists aborts
     * and throws rather than replacing the stored row.
     */
    @Insert
    fun insert(expense: Expense)

    /**
     * The row is matched by the expenseId primary key; if no row matches, nothing is written and
     * no error is raised.
     */
    @Update
    fun update(expense: Expense)

    /**
     * Room matches the row by the passed object's expenseId, so the other field values do not
     * affect which row is removed.
     */
    @Delete
    fun delete(expense: Expense)

    /**
     * Removes by id alone, so the caller does not have to load the full Expense first.
     */
    @Query("Delete FROM Expense WHERE expenseId = :expenseId")
    fun deleteExpenseById(expenseId: String)

    /**
     * Only expenseImage changes; lastUpdate and firebaseExpenseImage keep their stored values.
     */
    @Query("UPDATE Expense SET expenseImage = :expenseImage WHERE expenseId = :expenseId")
    fun updateExpenseImage(expenseImage: String, expenseId: String)

    @Query("SELECT expenseImage FROM Expense WHERE expenseId = :expenseId")
    fun getImageUri(expenseId: String): String

    //delete all expenses
    @Query("DELETE FROM Expense")
    fun deleteAll()

    //all expenses today
    @Query("SELECT * FROM Expense WHERE (budgetStart = date('now') OR (budgetStart = date('now', '+1 day') AND purchaseDate != date('now'))) AND tripId = :tripId AND (budgetStart IS NOT NULL AND budgetEnd IS NOT NULL) ORDER BY budgetStart DESC")
    fun getTodaysExpenses(tripId: String, userId: String): LiveData<List<ExpenseOnList>>

    //Pre-Day 1 Expenses - expenses purchased before the first budget day of the trip
    @Query("SELECT * FROM Expense WHERE tripId = :tripId AND purchaseDate < (SELECT MIN(budgetStart) FROM Expense WHERE tripId = :tripId AND (budgetStart IS NOT NULL AND budgetEnd IS NOT NULL)) ORDER BY purchaseDateTime DESC")
    fun getPreTripExpenses(tripId: String, userId: String) : LiveData<List<ExpenseOnList>>

    //Gets the total amount spent today
    @Query(
        "SELECT SUM(expenseTotal) FROM (SELECT * FROM Expense WHERE (budgetStart = date('now') OR (budgetStart = date('now', '+1 day') AND purchaseDate != date('now'))) AND tripId = :tripId AND purchaseAmount >=0)"
    )
    /**
     * An expense counts for today when its budgetStart is today's date, or when its budgetStart is
     * tomorrow but it was not bought today; in SQLite, date('now') is the UTC date. Rows with a
     * negative purchaseAmount are left out. With no matching rows, SUM yields null.
     */
    fun getTodaysTotalSpent(tripId: String, userId: String): LiveData<Double>

    //Gets the total amount spent on the trip
    @Query("SELECT SUM(expenseTotal) FROM Expense WHERE tripId = :tripId",
        )
    /**
     * Sums the undivided expenseTotal of every expense in the trip, refunds included; a trip with
     * no expenses gives null, which is why the type is Double?.
     */
    fun getTripTotalSpent(tripId: String, userId: String): LiveData<Double?>

    //Distributed trip expenses
    @Query("""
        SELECT Expense.expenseId, purchaseDate, budgetStart, budgetEnd, purchaseDescription, Expense.tripId, Expense.categoryId, purchaseCurrency, purchaseAmount, refund, 
        purchaseNote, purchaseCountry, purchaseLocation, paymentMethod, sharedPaymentMethod, Expense.homeCurrency, 
        CASE 
            WHEN sharedPaymentMethod IS NULL THEN expenseTotal / (SELECT COUNT(*) FROM userTrip WHERE tripId = Expense.tripId) 
            ELSE expenseTotal 
        END AS expenseTotal, 
        expenseImage, Expense.categoryId, categoryName, defaultCatImg, categoryImg, categoryColour, Tag.tagId, tagName, tripColour, homeCurrency.currencySymbol
        FROM Expense 
        INNER JOIN Category ON Category.categoryId = Expense.categoryId 
        INNER JOIN homeCurrency ON homeCurrency.currencyCode = Expense.homeCurrency 
        INNER JOIN Trip ON Trip.tripId = Expense.tripId 
        LEFT JOIN tagLinkedToExpense ON Expense.expenseId = tagLinkedToExpense.expenseId 
        LEFT JOIN Tag ON Tag.tagId = tagLinkedToExpense.tagId 
        LEFT JOIN groupLinkedToExpense ON Expense.expenseId = groupLinkedToExpense.expenseId 
        LEFT JOIN Groups ON Groups.groupId = groupLinkedToExpense.groupId 
        LEFT JOIN countryLinkedToExpense ON Expense.expenseId = countryLinkedToExpense.expenseId 
        LEFT JOIN CountryTripLink ON CountryTripLink.countryId = countryLinkedToExpense.countryId WHERE Expense.tripId = :tripId
        AND (:groupId IS NULL OR :groupId = '' OR Groups.groupId = :groupId) 
        AND (:countryId IS NULL OR :countryId = '' OR CountryTripLink.countryId = :countryId)
        """,
    )
    /**
     * Returns each expense with its category, currency symbol, trip colour and tag. The tag, group
     * and country joins are LEFT JOINs, so an expense with two tags comes back as two rows. A null
     * or empty groupId or countryId turns that filter off. Example: an expenseTotal of 90 with no
     * shared payment method and three userTrip rows is returned as 30. In SQLite a division by a
     * zero count gives null.
     */
    fun getDistributedTripExpenses(
        tripId: String,
        userId: String,
        groupId: String? = null,
        countryId: String? = null
    ) : LiveData<List<ExpenseOnList>>

    //Distributed trip expenses
    @Query("""
        SELECT Expense.expenseId, purchaseDate, budgetStart, budgetEnd, purchaseDescription, Expense.tripId, Expense.categoryId, purchaseCurrency, purchaseAmount, refund, 
        purchaseNote, purchaseCountry, purchaseLocation, paymentMethod, sharedPaymentMethod, Expense.homeCurrency, 
        CASE 
            WHEN sharedPaymentMethod IS NULL THEN expenseTotal / (SELECT COUNT(*) FROM userTrip WHERE tripId = Expense.tripId) 
            ELSE expenseTotal 
        END AS expenseTotal, 
        expenseImage, Expense.categoryId, categoryName, defaultCatImg, categoryImg, categoryColour, Tag.tagId, tagName, tripColour, homeCurrency.currencySymbol
        FROM Expense 
        INNER JOIN Category ON Category.categoryId = Expense.categoryId 
        INNER JOIN homeCurrency ON homeCurrency.currencyCode = Expense.homeCurrency 
        INNER JOIN Trip ON Trip.tripId = Expense.tripId 
        LEFT JOIN tagLinkedToExpense ON Expense.expenseId = tagLinkedToExpense.expenseId 
        LEFT JOIN Tag ON Tag.tagId = tagLinkedToExpense.tagId 
        LEFT JOIN groupLinkedToExpense ON Expense.expenseId = groupLinkedToExpense.expenseId 
        LEFT JOIN Groups ON Groups.groupId = groupLinkedToExpense.groupId 
        LEFT JOIN countryLinkedToExpense ON Expense.expenseId = countryLinkedToExpense.expenseId 
        LEFT JOIN CountryTripLink ON CountryTripLink.countryId = countryLinkedToExpense.countryId WHERE Expense.tripId = :tripId
        AND (:groupId IS NULL OR :groupId = '' OR Groups.groupId = :groupId) 
        AND (:countryId IS NULL OR :countryId = '' OR CountryTripLink.countryId = :countryId)
        ORDER BY purchaseDateTime DESC
        """,
    )
    /**
     * Same columns, joins and filters as getDistributedTripExpenses, with the latest
     * purchaseDateTime first.
     */
    fun getTripExpenses(
        tripId: String,
        userId: String,
        groupId: String? = null,
        countryId: String? = null
    ) : LiveData<List<ExpenseOnList>>

    //Gets the total spent on each budget day, optionally filtered by group and country
    @Query("""
        SELECT budgetStart, SUM(expenseTotal) AS dailyTotal FROM
        (SELECT DISTINCT Expense.expenseId, budgetStart,
            CASE 
                WHEN sharedPaymentMethod IS NULL THEN expenseTotal / (SELECT COUNT(*) FROM userTrip WHERE tripId = Expense.tripId) 
                ELSE expenseTotal 
            END AS expenseTotal
            FROM Expense
            LEFT JOIN groupLinkedToExpense ON Expense.expenseId = groupLinkedToExpense.expenseId 
            LEFT JOIN countryLinkedToExpense ON Expense.expenseId = countryLinkedToExpense.expenseId 
            WHERE Expense.tripId = :tripId
            AND budgetStart IS NOT NULL AND budgetEnd IS NOT NULL
            AND (:groupId IS NULL OR :groupId = '' OR groupLinkedToExpense.groupId = :groupId) 
            AND (:countryId IS NULL OR :countryId = '' OR countryLinkedToExpense.countryId = :countryId))
        GROUP BY budgetStart
        ORDER BY budgetStart DESC
        """,
    )
    /**
     * The inner SELECT DISTINCT keeps one row per expense, budget day and share, so an expense
     * matched by several group or country links is counted once before the outer query sums per
     * budgetStart. Example: two expenses on one day whose shares are 30 and 20 give a dailyTotal
     * of 50. The latest budget day comes first.
     */
    fun getDailyTotalExpenses(
        tripId: String,
        userId: String,
        groupId: String? = null,
        countryId: String? = null
    ) : LiveData<List<DateHeader>>

    //gets each distinct budget day with expenses for the trip
    @Query("SELECT DISTINCT budgetStart FROM Expense WHERE tripId =:tripId AND (budgetStart IS NOT NULL AND budgetEnd IS NOT NULL)")
    fun getDaysWithExpenses(tripId: String, userId: String): LiveData<List<String>>

    /**
     * Synchronous single-row read, so it has to run off the main thread unless the database was
     * built to allow main-thread queries.
     */
    @Query("SELECT * FROM Expense WHERE expenseId = :expenseId")
    fun getExpense(expenseId: String) : Expense

    //get each unique budgetStart date
    @Query("""
        SELECT DISTINCT budgetStart
        FROM Expense
        INNER JOIN Trip ON Expense.tripId = Trip.tripId
        LEFT JOIN userTrip ON Trip.tripId = userTrip.tripId
        WHERE (Trip.userId = :userId OR userTrip.userId = :userId) AND Expense.tripId = :tripId
        AND budgetStart IS NOT NULL AND budgetEnd IS NOT NULL  
        ORDER BY budgetStart ASC
        """,
    )
    /**
     * Returns dates only when the trip is owned by userId or userId appears in userTrip for it,
     * with the oldest budget day first.
     */
    fun getDistributedExpenseDates(tripId: String, userId: String): LiveData<List<DistributedExpenseDates>>

    //Gets summed data for distributed expenses in bar chart
    @Query(
       """
           SELECT SUM(expenseTotal) AS budgetTotal, budgetStart, budgetEnd FROM
           (SELECT expenseId, purchaseDate, purchaseDateTime, budgetStart, budgetEnd, purchaseDescription, Expense.tripId, Expense.categoryId, purchaseCurrency, purchaseAmount, 
                refund, purchaseNote, purchaseCountry, purchaseLocation, paymentMethod, sharedPaymentMethod, Expense.homeCurrency,
                    CASE WHEN sharedPaymentMethod IS NULL THEN expenseTotal/(SELECT COUNT(*) FROM userTrip WHERE userTrip.tripId = Expense.tripId) ELSE expenseTotal END AS expenseTotal, 
                        exchangeRate, expenseImage
                            FROM Expense
                             INNER JOIN Trip ON Expense.tripId = Trip.tripId
                LEFT JOIN userTrip ON Trip.tripId = userTrip.tripId
                WHERE (Trip.userId = :userId OR userTrip.userId = :userId)
                    AND Expense.tripId = :tripId AND refund = 0
                    AND Expense.budgetStart IS NOT NULL AND Expense.budgetEnd IS NOT NULL)
                GROUP BY budgetStart 
            """,
    )
    /**
     * Sums each member's share per budgetStart for the bar chart and skips refunds and rows
     * without a budget range. budgetEnd in each result row is taken from one row of its group, as
     * SQLite allows bare columns beside an aggregate. The owner-or-member check on userId matches
     * getDistributedExpenseDates.
     */
    fun getDistributedTripExpensesForBarChart(tripId: String, userId: String): LiveData<List<ExpenseForChartFunctions>>

    /**
     * Totals the member's share per category for the pie chart, with the same refund, budget-range
     * and access filters as the bar chart. An expense joins a category either by that category's
     * own id or by its defaultCatReference. HAVING drops categories whose total is zero or below,
     * and the largest slice comes first.
     */
    @Query(
        """
            SELECT categoryId, categoryName, defaultCatImg, categoryImg, categoryColour, SUM(expenseTotal) AS budgetTotal, tripId
                    FROM (SELECT expenseId, purchaseDate, purchaseDateTime, budgetStart, budgetEnd, purchaseDescription, Expense.tripId, Expense.categoryId, purchaseCurrency, 
                            purchaseAmount, refund, purchaseNote, purchaseCountry, purchaseLocation, paymentMethod, sharedPaymentMethod, Expense.homeCurrency,
                            CASE WHEN sharedPaymentMethod IS NULL THEN expenseTotal/(SELECT COUNT(*) FROM userTrip WHERE userTrip.tripId = Expense.tripId) ELSE expenseTotal END AS expenseTotal, 
                            exchangeRate, expenseImage, Category.categoryName, Category.categoryId, Category.defaultCatImg, Category.categoryImg, Category.categoryColour
                                FROM Expense
                                INNER JOIN Trip ON Expense.tripId = Trip.tripId               
                                INNER JOIN Category ON Expense.categoryId = Category.categoryId OR Expense.categoryId = Category.defaultCatReference
                                LEFT JOIN userTrip ON Trip.tripId = userTrip.tripId
                            WHERE (Trip.userId = :userId OR userTrip.userId = :userId)
                                AND Expense.tripId = :tripId AND refund = 0
                                AND Expense.budgetStart IS NOT NULL AND Expense.budgetEnd IS NOT NULL)
                GROUP BY categoryName
                HAVING SUM(expenseTotal) > 0
                ORDER BY SUM(expenseTotal) DESC
            """,
    )
    /**
     * Grouping is by categoryName, so categories with the same name merge into one slice, and
     * their id, images and colour come from one of the grouped rows.
     */
    fun getDistributedExpensesForPieChart(tripId: String, userId: String): LiveData<List<ExpenseForPieChartFunctions>>

    //get the expenses for this trip whose currency is to be updated
    @Query("SELECT * FROM Expense Where tripId = :tripId")
    fun getTripExpensesToUpdateCurrency(tripId: String) : List<Expense>

    /**
     * Returns every column of the joined Expense, userTrip and Trip rows for the trip when userId
     * owns it or is a member, as a plain list read at once.
     */
    @Query("SELECT * FROM Expense LEFT JOIN userTrip ON Expense.tripId = userTrip.tripId INNER JOIN Trip ON Expense.tripId = Trip.tripId WHERE Expense.tripId = :tripId AND (Trip.userId = :userId OR userTrip.userId = :userId)")
    fun getTripExpensesForTSV(tripId: String, userId: String) : List<ExpenseForTSV>

    /**
     * Matches expenses that use the method either as their main payment method or as their shared
     * one.
     */
    @Query("SELECT DISTINCT paymentMethod FROM Expense WHERE paymentMethod =:paymentId OR sharedPaymentMethod = :paymentId")
    fun doesPaymentMethodHaveExpenses(paymentId: String) : Boolean

    /**
     * Matches expenses whose purchase currency or home currency is the given code.
     */
    @Query("SELECT DISTINCT purchaseCurrency FROM Expense WHERE purchaseCurrency =:currencyCode OR homeCurrency = :currencyCode")
    fun doesCurrencyHaveExpenses(currencyCode: String) : Boolean

    /**
     * Same query as doesTripHaveExpensesLive, read once instead of observed.
     */
    @Query("SELECT DISTINCT tripId FROM Expense WHERE tripId =:tripId")
    fun doesTripHaveExpenses(tripId: String): Boolean

    /**
     * Room re-runs this when the Expense table changes, so observers see the answer change as
     * expenses are added or removed.
     */
    @Query("SELECT DISTINCT tripId FROM Expense WHERE tripId =:tripId")
    fun doesTripHaveExpensesLive(tripId: String): LiveData<Boolean>

    /**
     * Requires both the country link and the expense to belong to the trip. DISTINCT covers
     * countryId, expenseId and countryName together, so a country appears once for each linked
     * expense rather than once overall.
     */
    @Query("SELECT DISTINCT CountryTripLink.countryId, countryLinkedToExpense.expenseId, countryName FROM CountryTripLink " +
            "INNER JOIN countryLinkedToExpense ON CountryTripLink.countryId = countryLinkedToExpense.countryId " +
            "INNER JOIN Country ON Country.countryId = CountryTripLink.countryId " +
            "INNER JOIN Expense ON Expense.expenseId = countryLinkedToExpense.expenseId " +
            "WHERE CountryTripLink.tripId = :tripId AND Expense.tripId =:tripId")
    fun getCountriesLinkedToTrip(tripId: String): LiveData<List<Country>>

    @Query("SELECT DISTINCT Expense.categoryId FROM Expense WHERE Expense.categoryId =:categoryId")
    fun doesCategoryHaveExpenses(categoryId: String) : Boolean


    /**
     * Returns each group tied to at least one expense in the trip, listed once thanks to DISTINCT.
     */
    @Query("SELECT DISTINCT Groups.groupId, Groups.groupName FROM Groups " +
            "INNER JOIN groupLinkedToExpense ON Groups.groupId = groupLinkedToExpense.groupId " +
            "INNER JOIN Expense ON Expense.expenseId = groupLinkedToExpense.expenseId " +
            "WHERE Expense.tripId = :tripId")
    fun getGroupsLinkedToTrip(tripId: String) : LiveData<List<Group>>

    /**
     * Reads coordinates from the Location table by trip, not from the expenses' purchaseLocation
     * values.
     */
    @Query("SELECT latitude, longitude FROM Location WHERE tripId = :tripId")
    fun getMapMarkers(tripId: String, userId: String) : LiveData<List<MapMarker>>

    /**
     * Returns every expense in every trip whose id is absent from the given list.
     */
    @Query("SELECT * FROM Expense WHERE expenseId NOT IN (:expenseIds)")
    fun getExpensesNotInList(expenseIds: List<String>): List<Expense>

    /**
     * Like getExpensesNotInList, but keeps only rows whose expenseImage holds something other than
     * null, an empty string, 'null' or 'null.jpg'.
     */
    @Query("SELECT * FROM Expense WHERE expenseId NOT IN (:expenseIds) AND expenseImage IS NOT NULL AND expenseImage != '' AND expenseImage !='null' AND expenseImage !='null.jpg'")
    fun getExpensesWithImagesNotInList(expenseIds: List<String>): List<Expense>

    /**
     * Like getExpensesNotInList, but limited to one trip.
     */
    @Query("SELECT * FROM Expense WHERE expenseId NOT IN (:expenseIds) AND tripId = :tripId")
    fun getExpensesForTripNotInList(tripId: String, expenseIds: List<String>): List<Expense>

    /**
     * EXISTS yields 0 or 1, which Room returns as false or true.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM Expense WHERE expenseId = :expenseId)")
    fun isExpenseInDatabase(expenseId: String): Boolean
}
