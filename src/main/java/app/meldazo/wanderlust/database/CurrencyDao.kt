/*
 * Room data access for the currency table, offering observable and blocking reads alongside
 * writes. Inserts replace rows that are already stored. A query can rescale every stored rate by a
 * home rate, so amounts compare against a chosen currency.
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
interface CurrencyDao {

    /**
     * LiveData sorted by code, re-emitted on every change to the table.
     */
    @Query("SELECT * from currency ORDER BY currency ASC")
    fun getCurrencies(): LiveData<List<Currency>>

    /**
     * When no row matches, the LiveData emits null even though the type is non-null.
     */
    @Query("SELECT * from currency where currency = :currencyCode LIMIT 1")
    fun getLiveCurrencyByCode(currencyCode: String): LiveData<Currency>



    /**
     * Blocking variant of the lookup above, returning null for an unknown code.
     */
    @Query("SELECT * from currency where currency = :currencyCode LIMIT 1")
    fun getCurrencyByCode(currencyCode: String): Currency?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(currency: Currency)

    /**
     * REPLACE deletes any row with the same code and writes the new one, so refreshed rates
     * overwrite old ones.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(currencies: List<Currency>)

    @Update
    fun update(currency: Currency)

    @Update
    fun update(currencies: List<Currency>)

    @Delete
    fun delete(currency: Currency)

    /**
     * Blocking read of all rows in no guaranteed order.
     */
    @Query("SELECT * from currency")
    fun getCurrenciesImmutable(): List<Currency>?

    // Exchange rates expressed relative to the given home rate
    @Query("SELECT currency, currency_name, base_currency, exchange_rate / :homeRate AS exchange_rate, exchange_rate_timestamp from currency ORDER BY currency ASC")
    fun getCurrenciesHomeExchangeRate(
            homeRate: Double
    ): LiveData<List<Currency>>



}
