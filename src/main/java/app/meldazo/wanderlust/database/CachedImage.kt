/*
 * Room row for one cached image: its URI as key, its size, and its last access Instant, stored
 * through TimeConverter.
 */
package app.meldazo.wanderlust.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import androidx.room.TypeConverters
import java.time.Instant

@Entity(tableName = "CachedImages")
@TypeConverters(TimeConverter::class)
data class CachedImage(
    @PrimaryKey
    var imageUri: String,
    var imageSize: Int,
    var lastAccessed: Instant)
