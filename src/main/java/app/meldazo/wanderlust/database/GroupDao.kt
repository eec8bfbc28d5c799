/*
 * Room DAO for the groups table, offering name-ordered reads as LiveData or as a direct list,
 * lookups by id, single and bulk writes, and a transactional wipe-and-reload.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

@Dao
interface GroupDao {
    @Query("SELECT * from groups ORDER BY group_name ASC")
    fun getAllGroups(): LiveData<List<Group>>

    @Query("SELECT * from groups ORDER BY group_name ASC")
    fun getAllGroupsImmutable(): List<Group>

    @Query("SELECT EXISTS (SELECT 1 FROM groups WHERE group_id = :groupId)")
    fun doesGroupExist(groupId: String): Boolean

    @Query("SELECT * from groups WHERE group_id = :groupId")
    fun getGroupById(groupId: String): Group

    /**
     * Room expands the list into one placeholder per id, and an empty list returns every group.
     */
    @Query("SELECT * from groups WHERE group_id NOT IN (:groupIds)")
    fun getGroupsNotInList(groupIds: List<String>): List<Group>

    /**
     * There is no ORDER BY, so which group's id comes back is not fixed.
     */
    @Query("SELECT group_id from groups LIMIT 1")
    fun getFirstGroup(): String

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(group: Group)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(groups: List<Group>)

    @Update
    fun update(group: Group)

    @Delete
    fun delete(group: Group)

    @Query("DELETE FROM groups")
    fun deleteAll()

    @Query("DELETE FROM groups WHERE group_id = :groupId")
    fun deleteGroupById(groupId: String)

    /**
     * The delete and the insert commit together, and because the bulk insert uses REPLACE, a
     * groupId repeated in the list keeps its last copy.
     */
    @Transaction
    fun clearAndPopulateGroups(groups: List<Group>) {
        this.deleteAll()
        this.insert(groups)
    }
}
