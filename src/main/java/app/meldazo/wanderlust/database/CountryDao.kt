/*
 * Room data access for the country table: a LiveData list sorted by name, inserts, updates,
 * deletes, and a blocking lookup by code.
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
interface CountryDao {

    /**
     * Room re-emits this LiveData whenever the country table changes.
     */
    @Query("SELECT * from country ORDER BY country_name ASC")
    fun getCountries(): LiveData<List<Country>>

    /**
     * With IGNORE, an insert whose primary key already exists leaves the stored row unchanged.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(country: Country)

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(countries: List<Country>)

    /**
     * Updates match existing rows by primary key and skip keys that are not in the table.
     */
    @Update
    fun update(country: Country)

    @Update
    fun update(countries: List<Country>)

    @Delete
    fun delete(country: Country)

    /**
     * Returns null when no row has the code. Because it is not LiveData, the call blocks and must
     * run off the main thread.
     */
    @Query("SELECT * from country where country_code = :countryCode LIMIT 1")
    fun getCountryByCode(countryCode: String): Country?

}
