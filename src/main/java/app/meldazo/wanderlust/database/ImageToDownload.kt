/*
 * Room entity for a queued image download, keyed by image name plus source id, so one image name
 * can be queued once per source.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.Instant

@Entity(tableName = "images_to_download", primaryKeys = ["firestore_image_name", "source_id"])
class ImageToDownload (
        @ColumnInfo(name = "firestore_image_name") val firestoreImageName: String,
        @ColumnInfo(name = "image_type") val imageType: Int,
        @ColumnInfo(name = "source_id") val sourceId: String,
        @ColumnInfo(name = "user_id") val userId: String,
        @ColumnInfo(name = "last_update") val lastUpdate: Instant
)
