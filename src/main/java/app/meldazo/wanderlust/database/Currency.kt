/*
 * Room entity for the currency table, with one row per currency code.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
        tableName = "currency"
)
/**
 * Each row stores an exchange rate against baseCurrency and the time it was fetched.
 */
data class Currency (
        @PrimaryKey val currency: String,
        @ColumnInfo(name = "currency_name") val currencyName: String,
        @ColumnInfo(name = "base_currency") val baseCurrency: String,
        @ColumnInfo(name = "exchange_rate") val exchangeRate: Double,
        @ColumnInfo(name = "exchange_rate_timestamp") val exchangeRateTimestamp: Long
)
