/*
 * Holds one row from a query that joins budget, country and trip columns. It has no @Entity
 * annotation, so Room fills it from any result whose column names match the @ColumnInfo names.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import java.time.LocalDate

/**
 * Start and end are nullable, so a row may carry no dates. The amount is a whole number in
 * budgetCurrency.
 */
data class CountryBudgetOnList (
    @ColumnInfo(name = "country_budget_id") var countryBudgetId: String,
    @ColumnInfo(name = "country_code") var countryCode: String,
    @ColumnInfo(name = "country_name") var countryName: String,
    @ColumnInfo(name = "trip_id") var tripId: String,
    @ColumnInfo(name = "country_start") var countryStart: LocalDate?,
    @ColumnInfo(name = "country_end") var countryEnd: LocalDate?,
    @ColumnInfo(name = "budget_currency") var budgetCurrency: String,
    @ColumnInfo(name = "country_budget_amount") var countryBudgetAmount: Int
)
