/*
 * Room entity for the countries table, keyed by country code. CountryBudget rows point at it
 * through that code.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "countries")
data class Country(
    @PrimaryKey val countryCode: String,
    @ColumnInfo(name = "country_name") val countryName: String
)
