/*
 * Defines the Room table temp_categories, with one row per category keyed by temp_category_id and
 * every column name prefixed temp_.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * mergedInto is null unless given, while lastUpdate must always be supplied as an Instant.
 */
@Entity(tableName = "temp_categories")
data class TempCategory(
    @PrimaryKey
    @ColumnInfo(name = "temp_category_id")
    val categoryId: String,
    @ColumnInfo(name = "temp_category_name")
    val categoryName: String,
    @ColumnInfo(name = "temp_group_id")
    val groupId: String,
    @ColumnInfo(name = "temp_category_icon")
    val categoryIcon: String,
    @ColumnInfo(name = "temp_category_colour")
    val categoryColour: String,
    @ColumnInfo(name = "temp_category_merged_into")
    val mergedInto: String? = null,
    @ColumnInfo(name = "temp_last_update")
    val lastUpdate: Instant
)
