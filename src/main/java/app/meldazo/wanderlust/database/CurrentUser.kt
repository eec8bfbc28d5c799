/*
 * Room entity for the currentUser table, keyed by currentUserId. Room can store lastUpdate, an
 * Instant, only through a registered type converter.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant

/**
 * The displayName property maps to the column initial_display_name, so queries must use that name.
 */
@Entity(
        tableName = "currentUser"
)data class CurrentUser (
        @PrimaryKey(autoGenerate = false)
        @ColumnInfo(name = "currentUserId") val currentUserId: String,
        @ColumnInfo(name = "initial_display_name") val displayName: String,
        @ColumnInfo(name = "profile_photo") val profilePhoto: String? = null,
        @ColumnInfo(name = "isAnonymous") val isAnonymous: Boolean,
        @ColumnInfo(name = "lastUpdate") val lastUpdate: Instant
) : LivePreference()
