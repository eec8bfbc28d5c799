/*
 * Room entity for a queued image upload, keyed by image name alone, that also records the local
 * file URI and the time of the last upload attempt.
 */
package app.meldazo.wanderlust.database

import androidx.room.ColumnInfo
import androidx.room.Entity
import java.time.Instant

@Entity(tableName = "images_to_upload", primaryKeys = ["firestore_image_name"])
class ImageToUpload (
        @ColumnInfo(name = "firestore_image_name") val firestoreImageName: String,
        @ColumnInfo(name = "image_type") val imageType: Int,
        @ColumnInfo(name = "source_id") val sourceId: String,
        @ColumnInfo(name = "local_uri") val localUri: String,
        @ColumnInfo(name = "user_id") val userId: String,
        @ColumnInfo(name = "last_update") val lastUpdate: Instant,
        @ColumnInfo(name = "last_upload_attempt") val lastUploadAttempt: Instant
)
