/*
 * Room data access for temp_categories through blocking, non-suspend calls: insert or upsert rows,
 * delete by row, id, group or the whole table, and read by id, by group, all rows, or a count of
 * rows whose name matches the given string.
 */
package app.meldazo.wanderlust.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface TempCategoryDao {

    // CRUD

    @Insert
    fun insert(category: TempCategory)

    /**
     * REPLACE makes this an upsert, so a row with the same temp_category_id is replaced, whereas
     * insert above fails on a duplicate id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun update(category: TempCategory)

    /**
     * Room matches the row to delete by its primary key, so only categoryId matters here.
     */
    @Delete
    fun deleteCategory(category: TempCategory)

    @Query("DELETE FROM temp_categories WHERE temp_category_id = :categoryId")
    fun deleteCategoryById(categoryId: String)

    /**
     * Removes every category in the group and does nothing if none match.
     */
    @Query("DELETE FROM temp_categories WHERE temp_group_id = :groupId")
    fun deleteCategoriesForGroup(groupId: String)

    @Query("DELETE FROM temp_categories")
    fun deleteAll()

    // Fetch a category
    @Query("SELECT * FROM temp_categories WHERE temp_category_id = :categoryId")
    fun getCategoryById(categoryId: String): TempCategory?

    // Fetch all categories
    @Query("SELECT * FROM temp_categories")
    fun getAllCategoriesImmutable(): List<TempCategory>

    // Fetch all categories in a group
    @Query("SELECT * FROM temp_categories WHERE temp_group_id = :groupId")
    fun getCategoriesForGroup(groupId: String): List<TempCategory>

    // Get count of unknown categories
    @Query("SELECT COUNT(*) FROM temp_categories WHERE temp_category_name = :unknownName")
    fun getNumUnknownCategories(unknownName: String): Int
}
