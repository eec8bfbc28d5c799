/*
 * Room access to debt settlements: writes, existence checks, lookups and per-trip reads that join
 * each settlement's payer to its SharedUser row. Most reads keep only payers whose SharedUser
 * lists the current user as user1Id or user2Id. The list and export queries union two branches so
 * that, when the user is user2Id, payer and payee swap and the rate inverts, showing each row from
 * the user's side. LiveData reads re-emit on table changes; the rest return directly.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface DebtSettlementDao {
    /**
     * A row with an existing debtSettlementId is replaced instead of raising a conflict.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(debtSettlement: DebtSettlement)

    /**
     * Matches the row by its primary key debtSettlementId, as update below does.
     */
    @Delete
    fun delete(debtSettlement: DebtSettlement)

    @Update
    fun update(debtSettlement: DebtSettlement)

    @Query("DELETE FROM DebtSettlement WHERE debtSettlementId = :debtSettlementId")
    fun deleteDebtSettlementById(debtSettlementId: String)

    /**
     * True once any settlement row exists for the trip.
     */
    @Query("SELECT EXISTS(SELECT 1 FROM DebtSettlement WHERE tripId = :tripId)")
    fun doesTripHaveDebtSettlements(tripId: String): Boolean

    @Query(
        "SELECT EXISTS(SELECT 1 FROM DebtSettlement dse, SharedUser su " +
                "WHERE su.sharedUserId = dse.settlementPaidBy AND (su.user1Id = :userId OR su.user2Id = :userId))"
    )
    /**
     * Checks only the payer side: a settlement counts when its settlementPaidBy SharedUser has the
     * user as user1Id or user2Id.
     */
    fun doesUserHaveDebtSettlements(userId: String): Boolean

    /**
     * Null when no row has this id.
     */
    @Query("SELECT * FROM DebtSettlement WHERE debtSettlementId = :debtSettlementId")
    fun getDebtSettlementById(debtSettlementId: String): DebtSettlement?

    @Query(
        "SELECT dse.debtSettlementId, dse.settlementAmount, dse.settlementCurrency, dse.settlementDate, " +
                "dse.settlementPaidTo, dse.settlementPaidBy, dse.exchangeRate, dse.homeCurrency, dse.homeCurrencyAmount, su.name " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = dse.settlementPaidBy AND user1Id = :currentUserId " +
                "UNION " +
                "SELECT dse.debtSettlementId, dse.settlementAmount, dse.settlementCurrency, dse.settlementDate, " +
                "dse.settlementPaidBy, dse.settlementPaidTo, 1/dse.exchangeRate AS exchangeRate, dse.homeCurrency, dse.homeCurrencyAmount, su.name " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = dse.settlementPaidBy AND user2Id = :currentUserId " +
                "ORDER BY 6 ASC"
    )
    /**
     * UNION names columns from the first branch, so the second branch puts settlementPaidBy under
     * settlementPaidTo and vice versa and returns 1/exchangeRate, e.g. 0.8 becomes 1.25. ORDER BY
     * 6 sorts by the column named settlementPaidBy; UNION also drops identical rows.
     */
    fun getDebtSettlementsForTrip(
        tripId: String,
        currentUserId: String
    ): LiveData<List<SettledDebt>>

    /**
     * With an empty id list NOT IN holds for every row, so all the trip's settlements return.
     */
    @Query("SELECT * FROM DebtSettlement WHERE tripId = :tripId AND debtSettlementId NOT IN (:debtSettlementIds)")
    fun getDebtSettlementsForTripNotInList(
        tripId: String,
        debtSettlementIds: List<String>
    ): List<DebtSettlement>

    @Query("SELECT * FROM DebtSettlement WHERE debtSettlementId NOT IN (:debtSettlementIds)")
    fun getDebtSettlementsNotInList(debtSettlementIds: List<String>): List<DebtSettlement>

    @Query(
        "SELECT dse.* FROM DebtSettlement dse, Trip t WHERE dse.tripId = :tripId " +
                "AND t.tripId = dse.tripId AND dse.homeCurrency != t.homeCurrency"
    )
    /**
     * Picks settlements whose stored homeCurrency differs from their trip's current homeCurrency.
     */
    fun getDebtSettlementsToUpdateCurrency(tripId: String): List<DebtSettlement>

    @Query(
        "SELECT dse.settlementPaidBy, dse.settlementPaidTo, dse.homeCurrency, SUM(dse.homeCurrencyAmount) AS totalAmount " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = dse.settlementPaidBy AND (su.user1Id = :currentUserId OR su.user2Id = :currentUserId) " +
                "GROUP BY dse.settlementPaidBy, dse.settlementPaidTo, dse.homeCurrency"
    )
    /**
     * One row per payer, payee and currency; two settlements A to B of 10 and 15 give totalAmount
     * 25. Payer and payee are not swapped here.
     */
    fun getSummedDebtSettlementsForTrip(
        tripId: String,
        currentUserId: String
    ): LiveData<List<TotalSettledDebts>>

    @Query(
        "SELECT dse.homeCurrency, SUM(dse.homeCurrencyAmount) AS totalAmount " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = :sharedUserId AND su.sharedUserId = dse.settlementPaidBy " +
                "AND (su.user1Id = :currentUserId OR su.user2Id = :currentUserId) " +
                "GROUP BY dse.homeCurrency"
    )
    /**
     * Sums only settlements paid by sharedUserId, grouped per homeCurrency, though the return type
     * holds one row.
     */
    fun getSingleSummedDebtSettlementsForTrip(
        sharedUserId: String,
        tripId: String,
        currentUserId: String
    ): LiveData<SummedDebtSettlementsAndCurrency>

    @Query(
        "SELECT dse.debtSettlementId, dse.settlementAmount, dse.settlementCurrency, dse.settlementDate, " +
                "dse.settlementPaidTo, dse.settlementPaidBy, dse.exchangeRate, dse.homeCurrency, dse.homeCurrencyAmount, su.name, su.sharedUserId AS user1Id, su.sharedUserId AS user2Id " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = dse.settlementPaidBy AND user1Id = :currentUserId " +
                "UNION " +
                "SELECT dse.debtSettlementId, dse.settlementAmount, dse.settlementCurrency, dse.settlementDate, " +
                "dse.settlementPaidBy, dse.settlementPaidTo, 1/dse.exchangeRate AS exchangeRate, dse.homeCurrency, dse.homeCurrencyAmount, su.name, su.sharedUserId AS user1Id, su.sharedUserId AS user2Id " +
                "FROM DebtSettlement dse, SharedUser su WHERE dse.tripId = :tripId " +
                "AND su.sharedUserId = dse.settlementPaidBy AND user2Id = :currentUserId " +
                "ORDER BY 12, 11, 10 ASC"
    )
    /**
     * Same swap and inversion as getDebtSettlementsForTrip; the payer's sharedUserId repeats as
     * user1Id and user2Id, so ORDER BY 12, 11, 10 sorts by payer id, then name.
     */
    fun getDebtSettlementsForTSV(
        tripId: String,
        currentUserId: String
    ): List<DebtSettlementForTSV>

    @Query(
        "SELECT dse.* FROM DebtSettlement dse, SharedUser su " +
                "WHERE su.sharedUserId = dse.settlementPaidBy AND (su.user1Id = :userId OR su.user2Id = :userId)"
    )
    /**
     * Spans all trips, not just one.
     */
    fun getAllDebtSettlementsForUser(userId: String): List<DebtSettlement>

    /**
     * Clears the whole table, with no trip or user filter.
     */
    @Query("DELETE FROM DebtSettlement")
    fun deleteAll()
}
