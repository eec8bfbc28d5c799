/*
 * Room data access for the CachedImages table: it inserts, updates and deletes rows, sums their
 * sizes, and picks the rows accessed longest ago.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

@Dao
interface CachedImageDao {

    /**
     * REPLACE overwrites an existing row with the same URI instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(image: CachedImage)

    @Update
    fun update(image: CachedImage)

    @Delete
    fun delete(image: CachedImage)

    @Query("SELECT SUM(imageSize) FROM CachedImages")
    fun getImageCacheSize(): Int

    @Query("DELETE FROM CachedImages")
    fun deleteAll()

    @Query("SELECT * FROM CachedImages WHERE imageUri= :uri")
    fun getImageById(uri: String): CachedImage

    /**
     * Returns at most ten rows, oldest lastAccessed first, or fewer when the table holds fewer.
     */
    @Query("SELECT * FROM CachedImages ORDER BY lastAccessed ASC LIMIT 10")
    fun get10LeastAccessedImages(): List<CachedImage>

    @Query("DELETE FROM CachedImages WHERE imageUri= :uri")
    fun deleteImageById(uri: String)

}
