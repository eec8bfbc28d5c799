/*
 * Room data access for temp_debt_settlements through blocking calls: insert or upsert rows, delete
 * by row, id, trip, user or the whole table, and read one row by id or all rows.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TempDebtSettlementDao {

    // CRUD

    @Insert
    fun insert(debtSettlement: TempDebtSettlement)

    /**
     * REPLACE makes this an upsert on temp_settlement_id, whereas insert above fails on a
     * duplicate id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(debtSettlement: TempDebtSettlement)

    /**
     * Room matches the row to delete by its primary key, debtSettlementId.
     */
    @Delete
    fun delete(debtSettlement: TempDebtSettlement)

    @Query("DELETE FROM temp_debt_settlements WHERE temp_settlement_id = :debtSettlementId")
    fun deleteDebtSettlementById(debtSettlementId: String)

    @Query("DELETE FROM temp_debt_settlements WHERE temp_settlement_trip_id = :tripId")
    fun deleteDebtSettlementsForTrip(tripId: String)

    @Query("DELETE FROM temp_debt_settlements")
    fun deleteAll()

    /**
     * One call clears the user's settlements on both sides, whether they paid or were paid, and a
     * row with the user as both payer and payee is simply deleted once.
     */
    @Query("DELETE FROM temp_debt_settlements " +
            "WHERE temp_settlement_paid_by = :userId " +
            "OR temp_settlement_paid_to = :userId")
    fun deleteDebtSettlementsForUser(userId: String)

    // Fetch a debt settlement
    @Query("SELECT * FROM temp_debt_settlements WHERE temp_settlement_id = :debtSettlementId")
    fun getDebtSettlementById(debtSettlementId: String): TempDebtSettlement?

    // Fetch all debt settlements
    @Query("SELECT * FROM temp_debt_settlements")
    fun getAllDebtSettlements(): List<TempDebtSettlement>
}
