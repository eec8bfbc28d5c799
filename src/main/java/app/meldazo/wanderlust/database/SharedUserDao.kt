/*
 * Declares the Room queries and writes for the sharedUser table. Each read comes either as a plain
 * value for a direct call or as LiveData, which Room re-queries and emits again when the table
 * changes. Merge links are read through mergedInto, and pending deletions are marked with
 * userToBeDeleted, which some queries filter out.
 */
package app.meldazo.wanderlust.database

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface SharedUserDao {

    @Query("SELECT * FROM sharedUser ORDER BY name")
    fun getSharedUsersLive(): LiveData<List<SharedUser>>

    @Query("SELECT * FROM sharedUser ORDER BY name")
    fun getSharedUsers(): List<SharedUser>

    @Query("SELECT * FROM sharedUser WHERE userToBeDeleted = 1")
    fun getUsersToBeDeleted(): List<SharedUser>

    /**
     * Only users that have a photo and whose id is not in the given list are returned.
     */
    @Query("SELECT * FROM sharedUser WHERE userId NOT IN (:userIds) AND photo IS NOT NULL")
    fun getSharedUsersWithPhotosNotInList(userIds: List<String>): List<SharedUser>

    @Query("SELECT * FROM sharedUser WHERE userId NOT IN (:userIds) ORDER BY name")
    fun getSharedUsersNotInList(userIds: List<String>): List<SharedUser>

    /**
     * Unlike the two queries below, this one keeps users flagged for deletion.
     */
    @Query("SELECT * FROM sharedUser WHERE userId != :userId ORDER BY name")
    fun getSharedUsersLiveExclSelectedUser(userId: String): LiveData<List<SharedUser>>

    /**
     * The check userToBeDeleted != 1 hides users flagged for deletion, and the list is ordered by
     * name.
     */
    @Query("SELECT * FROM sharedUser WHERE userId != :currentUserId AND userToBeDeleted != 1 ORDER BY name")
    fun getSharedUsersExclCurrent(currentUserId: String): LiveData<List<SharedUser>>

    @Query("SELECT * FROM sharedUser WHERE userId != :currentUserId AND userId != :selectedUserId AND userToBeDeleted != 1 ORDER BY name")
    fun getSharedUsersExclCurrentAndSelectedUser(
        currentUserId: String,
        selectedUserId: String
    ): LiveData<List<SharedUser>>

    /**
     * A second insert with an existing userId breaks the primary key, and the default abort
     * strategy makes it throw.
     */
    @Insert
    fun insert(sharedUser: SharedUser): Long

    @Delete
    fun delete(sharedUser: SharedUser)

    @Query("SELECT * FROM sharedUser WHERE userId = :userId")
    fun getSharedUserById(userId: String): SharedUser?

    @Update
    fun update(sharedUser: SharedUser)

    /**
     * Returns null when no row has this userId.
     */
    @Query("SELECT name FROM sharedUser WHERE userId = :userId")
    fun getSharedUsersName(userId: String): String?

    @Query("SELECT name FROM sharedUser WHERE userId = :userId")
    fun getSharedUsersNameLive(userId: String): LiveData<String>

    /**
     * Lists the users whose mergedInto points at the given userId.
     */
    @Query("SELECT * FROM sharedUser WHERE mergedInto = :userId")
    fun getOtherUsersMergedWithUser(userId: String): List<SharedUser>?

    @Query("SELECT * FROM sharedUser WHERE mergedInto = :userId")
    fun getOtherUsersMergedWithUserLive(userId: String): LiveData<List<SharedUser>>?

    @Query("SELECT * FROM sharedUser WHERE mergedInto = :userId AND userId != :excludedId")
    fun getOtherUsersMergedWithUserExcludingThisUser(userId: String, excludedId: String): List<SharedUser>?

    @Query("SELECT photo FROM sharedUser WHERE userId = :userId AND photo IS NOT NULL")
    fun getImageUri(userId: String): String?

    @Query("SELECT photo FROM sharedUser WHERE userId = :userId AND photo IS NOT NULL")
    fun getImageUriLive(userId: String): LiveData<String>

    /**
     * mergedInto counts as set only when it is non-null and neither empty nor a single space, so a
     * value of ' ' reads as not merged.
     */
    @Query("SELECT CASE WHEN mergedInto IS NOT NULL AND mergedInto != '' AND mergedInto != ' ' THEN 1 ELSE 0 END FROM sharedUser WHERE userId = :userId")
    fun isUserMerged(userId: String): Boolean

    /**
     * True only when a different user, one not merged into userId, has the same photo value, so
     * the user's own merged records do not count.
     */
    @Query("SELECT COUNT(*) > 0 FROM sharedUser WHERE photo = :imageUri AND userId != :userId AND (mergedInto IS NULL OR mergedInto != :userId)")
    fun isImageSharedByOtherUsers(imageUri: String, userId: String): Boolean

    @Query("SELECT COUNT(*) > 0 FROM sharedUser WHERE userId = :userId")
    fun isSharedUserInDatabase(userId: String): Boolean

    @Query("DELETE FROM sharedUser WHERE userId = :userId")
    fun deleteSharedUserById(userId: String)

    /**
     * Deletes every row in the table.
     */
    @Query("DELETE FROM sharedUser")
    fun deleteAll()
}
