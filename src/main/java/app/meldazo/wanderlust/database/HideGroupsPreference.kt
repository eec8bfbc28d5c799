/*
 * Room entity for a single-row hide-groups flag that defaults to false.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "hide_groups_preference")
data class HideGroupsPreference(
        @ColumnInfo(name = "hide_groups_pref") val hideGroupsPref: Boolean = false
): LivePreference()
