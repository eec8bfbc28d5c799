/*
 * Defines the Room table temp_debt_settlements, with one row per settlement keyed by id, recording
 * trip, payer, payee, date, amount and currency alongside its home-currency conversion.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.OffsetDateTime

/**
 * homeCurrencyAmount is a separately stored column, not derived here from settlementAmount and
 * exchangeRate, and settlementDate keeps its offset as an OffsetDateTime.
 */
@Entity(tableName = "temp_debt_settlements")
data class TempDebtSettlement (
    @PrimaryKey
    @ColumnInfo(name = "temp_settlement_id")
    val debtSettlementId: String,
    @ColumnInfo(name = "temp_settlement_trip_id")
    val tripId: String,
    @ColumnInfo(name = "temp_settlement_date_time")
    val settlementDate: OffsetDateTime,
    @ColumnInfo(name = "temp_settlement_amount")
    val settlementAmount: Double,
    @ColumnInfo(name = "temp_settlement_currency")
    val settlementCurrency: String,
    @ColumnInfo(name = "temp_trip_home_currency")
    val homeCurrency: String,
    @ColumnInfo(name = "temp_settlement_exchange_rate")
    val exchangeRate: Double,
    @ColumnInfo(name = "temp_settlement_total_in_home_currency")
    val homeCurrencyAmount: Double,
    @ColumnInfo(name = "temp_settlement_paid_by")
    val settlementPaidBy: String,
    @ColumnInfo(name = "temp_settlement_paid_to")
    val settlementPaidTo: String,
    @ColumnInfo(name = "temp_last_update")
    val lastUpdate: Instant
)
