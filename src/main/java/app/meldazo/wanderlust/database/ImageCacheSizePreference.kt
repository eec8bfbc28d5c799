/*
 * Room entity holding one image cache size value, which is 100 unless set.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity

@Entity(tableName = "image_cache_size_pref")
data class ImageCacheSizePreference(
        @ColumnInfo(name = "image_cache_size_pref") val imageCacheSizePref: Int = 100
) : LivePreference()
