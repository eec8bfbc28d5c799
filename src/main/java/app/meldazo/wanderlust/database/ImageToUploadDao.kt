/*
 * Room DAO for the upload queue; a second insert with an image name already queued is ignored, so
 * changes go through update.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageToUploadDao {

    @Query("SELECT * FROM images_to_upload")
    fun getImagesToUpload(): List<ImageToUpload?>

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(image: ImageToUpload)

    @Update
    fun update(image: ImageToUpload)

    @Delete
    fun delete(image: ImageToUpload)

    @Query("DELETE FROM images_to_upload")
    fun deleteAll()

}
