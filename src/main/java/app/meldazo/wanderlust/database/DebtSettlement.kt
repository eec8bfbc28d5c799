/*
 * Defines the Room table of debt settlements: one row per payment between shared users on a trip,
 * storing the paid amount alongside its home-currency value and exchange rate.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.time.Instant
import java.time.OffsetDateTime

@Entity
@TypeConverters(InstantConverter::class)
data class DebtSettlement(
    @PrimaryKey
    val debtSettlementId: String,
    val tripId: String,
    val settlementDate: OffsetDateTime,
    val settlementAmount: Double,
    val settlementCurrency: String,
    val homeCurrency: String,
    val exchangeRate: Double,
    val homeCurrencyAmount: Double,
    val settlementPaidBy: String,
    val settlementPaidTo: String,
    val lastUpdate: Instant,
)
