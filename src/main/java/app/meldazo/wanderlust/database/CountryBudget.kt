/*
 * Room entity for a budget amount in one currency, tied to one country within one trip and
 * optionally bounded by start and end dates. Deleting the parent Trip or Country cascades and
 * removes its budgets. The unique index rejects a second budget with the same country, start date
 * and trip. SQLite treats NULLs in a unique index as distinct, so two budgets for the same country
 * and trip can both have a null country_start.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.LocalDate

/**
 * Foreign Key tripId from [Trip]
 */
@Entity(
    tableName = "country_budgets", indices = [Index(value = ["countryCode", "country_start", "trip_id"], unique = true)], foreignKeys = [
        ForeignKey(
            entity = Trip::class,
            parentColumns = ["tripId"],
            childColumns = ["trip_id"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = Country::class,
            parentColumns = ["countryCode"],
            childColumns = ["countryCode"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class CountryBudget(
    @PrimaryKey val countryBudgetId: String,
    @ColumnInfo(name = "countryCode") val countryCode: String,
    @ColumnInfo(name = "trip_id") val tripId: String,
    @ColumnInfo(name = "country_start") val countryStart: LocalDate? = null,
    @ColumnInfo(name = "country_end") val countryEnd: LocalDate? = null,
    @ColumnInfo(name = "budget_currency") val budgetCurrency: String,
    @ColumnInfo(name = "country_budget_amount") val countryBudgetAmount: Int,
    @ColumnInfo(name = "last_update") val lastUpdate: Instant
)
