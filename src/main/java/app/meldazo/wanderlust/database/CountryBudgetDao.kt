/*
 * Room DAO for country_budgets, with basic writes, reads joined to countries for the country name,
 * and a column projection shaped for FirestoreCountryBudget. The per-trip list comes both as
 * LiveData and as a one-shot list.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import app.meldazo.wanderlust.firebase.FirestoreCountryBudget

@Dao
interface CountryBudgetDao {

    @Insert
    fun insert(countryBudget: CountryBudget)

    @Update
    fun update(countryBudget: CountryBudget)

    @Delete
    fun delete(countryBudget: CountryBudget)

    @Query("DELETE FROM country_budgets")
    fun deleteAll()

    /**
     * Returns the number of rows deleted, which is 0 when no budget has this id.
     */
    @Query("DELETE FROM country_budgets WHERE countryBudgetId = :countryBudgetId")
    fun deleteCountryBudgetById(countryBudgetId: String): Int

    /**
     * The LEFT JOIN keeps budgets whose countryCode has no countries row, and their country name
     * comes back null.
     */
    @Query("SELECT *, countries.country_name FROM country_budgets LEFT JOIN countries ON country_budgets.countryCode = countries.countryCode WHERE trip_id = :tripId")
    fun getCountryBudgetsForTrip(tripId: String): LiveData<List<CountryBudgetOnList>>

    /**
     * Same query as the LiveData version, run once on the calling thread.
     */
    @Query("SELECT *, countries.country_name FROM country_budgets LEFT JOIN countries ON country_budgets.countryCode = countries.countryCode WHERE trip_id = :tripId")
    fun getCountryBudgetsForTripImmutable(tripId: String): List<CountryBudgetOnList>

    /**
     * Selects exactly the columns FirestoreCountryBudget is built from. The inner join with trips
     * returns rows only when the trip row exists.
     */
    @Query("SELECT countryBudgetId, country_budgets.trip_id, last_update, countryCode, country_budgets.country_start, country_budgets.country_end, budget_currency, country_budget_amount FROM country_budgets " +
            "JOIN trips ON country_budgets.trip_id = trips.tripId " +
            "WHERE country_budgets.trip_id = :tripId")
    fun getCountryBudgetsForFirestoreTrip(tripId: String): List<FirestoreCountryBudget>

    @Query(
        "SELECT * FROM country_budgets WHERE countryBudgetId = :countryBudgetId LIMIT 1"
    )
    fun getCountryBudgetById(countryBudgetId: String): CountryBudget?

    @Query("SELECT * FROM country_budgets WHERE countryBudgetId NOT IN (:countryBudgetIds)")
    fun getCountryBudgetsNotInList(countryBudgetIds: List<String>): List<CountryBudget>

    /**
     * Picks the first budget for the trip that lacks a start or an end date. The inner join needs
     * a matching countries row.
     */
    @Query("SELECT *, countries.country_name FROM country_budgets JOIN countries ON countries.countryCode = country_budgets.countryCode WHERE (country_start IS NULL OR country_end IS NULL) AND trip_id = :tripId LIMIT 1")
    fun getTodaysCountryBudget(tripId: String): LiveData<CountryBudget>

    /**
     * Gives true when any budget uses this currency code, whatever the trip.
     */
    @Query(
        "SELECT COUNT(*) FROM country_budgets " +
                "WHERE country_budgets.budget_currency = :currencyCode LIMIT 1"
    )
    fun doesCurrencyHaveCountryBudgets(currencyCode: String): Boolean

}
