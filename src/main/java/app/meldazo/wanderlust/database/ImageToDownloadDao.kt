/*
 * Room DAO for the download queue: it reads every queued row, adds, updates or removes one, or
 * clears the queue.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface ImageToDownloadDao {

    @Query("SELECT * FROM images_to_download")
    fun getImagesToDownload(): List<ImageToDownload?>

    /**
     * IGNORE keeps the existing row when the same name and source are queued again.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(image: ImageToDownload)

    @Update
    fun update(image: ImageToDownload)

    @Delete
    fun delete(image: ImageToDownload)

    @Query("DELETE FROM images_to_download")
    fun deleteAll()

}
