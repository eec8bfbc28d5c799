/*
 * Room DAO for the categories table, offering single-row reads and writes, merge lookups and joins
 * with the groups table. Merging is stored in the mergedInto column, which holds the categoryId of
 * the category it points at, or null when it points at none. Several of the queries filter on that
 * column. The list-returning reads come in two forms: LiveData, which Room re-runs when the tables
 * change, and plain lists read once on the calling thread.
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
interface CategoryDao {

	/**
	 * Room runs the delete and the insert in one transaction, so if the insert throws, the delete
	 * is rolled back and the old rows stay.
	 */
	@Transaction
	fun clearAndPopulateCategories(categories: List<Category>) {
		deleteAll()
		insert(categories)
	}

	@Query("DELETE FROM categories")
	fun deleteAll()

	@Delete
	fun deleteCategory(category: Category)

	@Query("DELETE FROM categories WHERE categoryId = :categoryId")
	fun deleteCategoryById(categoryId: String)

	/**
	 * COUNT(*) yields a single row, and Room reads it as a Boolean that is true when the count is
	 * non-zero.
	 */
	@Query("SELECT COUNT(*) FROM categories WHERE categoryId = :categoryId LIMIT 1")
	fun doesCategoryExist(categoryId: String): Boolean

	/**
	 * Gives true when at least one category row carries this groupId, for example a count of 3
	 * gives true and 0 gives false.
	 */
	@Query("SELECT COUNT(*) FROM categories WHERE groupId = :groupId LIMIT 1")
	fun doesGroupHaveCategories(groupId: String): Boolean

	@Query("SELECT * FROM categories")
	fun getAllCategories(): LiveData<List<Category>>

	/**
	 * isMerged is 1 when mergedInto is set, otherwise 0. The inner join drops categories
	 * whose group row is missing.
	 */
	@Query(
		"SELECT *, CASE " +
				"WHEN mergedInto IS NULL THEN 0 " +
				"ELSE 1 END as isMerged " +
				"FROM categories " +
				"INNER JOIN groups ON categories.groupId = groups.groupId " +
				"ORDER BY groups.groupName"
	)
	fun getAllCategoriesWithGroupName(): LiveData<List<CategoryWithGroupName>>

	/**
	 * Only groups is queried here, and Room loads the related category for each group through a
	 * second query on groupId.
	 */
	@Query("SELECT * FROM groups")
	fun getCategoriesAndGroups(): LiveData<List<CategoryAndGroup>>

	/**
	 * Leaves out the given category and every category whose mergedInto is set. The inner join
	 * also drops categories that have no group row.
	 */
	@Query(
		"SELECT categories.*, groups.groupName FROM categories " +
				"INNER JOIN groups ON categories.groupId = groups.groupId " +
				"WHERE categories.categoryId != :categoryId AND categories.mergedInto IS NULL"
	)
	fun getCategoriesExclCurrent(categoryId: String): LiveData<List<CategoryWithGroupName>>

	/**
	 * Room expands the list into one bound parameter per id and returns the category rows whose
	 * ids are not among them.
	 */
	@Query("SELECT * FROM categories WHERE categoryId NOT IN (:categoryIds)")
	fun getCategoriesNotInList(categoryIds: List<String>): List<Category>

	@Query("SELECT * FROM categories WHERE categoryId = :categoryId LIMIT 1")
	fun getCategoryById(categoryId: String): Category?

	@Query("SELECT categoryName FROM categories WHERE categoryId = :categoryId LIMIT 1")
	fun getCategoryName(categoryId: String): String?

	@Query("SELECT * FROM categories LIMIT 1")
	fun getFirstCategory(): Category?

	@Query("SELECT COUNT(*) FROM categories WHERE categoryName = :unknownName")
	fun getNumUnknownCategories(unknownName: String): Int

	/**
	 * Finds the categories whose mergedInto points at this categoryId, meaning the categories
	 * merged into it.
	 */
	@Query("SELECT * FROM categories WHERE mergedInto = :categoryId")
	fun getOtherCategoriesMergedWithCategory(categoryId: String): List<Category>

	/**
	 * Same lookup as the one-shot version, but skips the row whose categoryId equals excludedId.
	 */
	@Query("SELECT * FROM categories WHERE mergedInto = :categoryId AND categoryId != :excludedId")
	fun getOtherCategoriesMergedWithCategoryExcludingThisCategory(categoryId: String, excludedId: String): List<Category>

	@Query("SELECT * FROM categories WHERE mergedInto = :categoryId")
	fun getOtherCategoriesMergedWithCategoryLive(categoryId: String): LiveData<List<Category>>

	/**
	 * Uses Room's default conflict strategy, ABORT, so inserting an existing categoryId throws
	 * instead of overwriting.
	 */
	@Insert
	fun insert(category: Category)

	/**
	 * With REPLACE, a category whose categoryId already exists overwrites the stored row instead
	 * of failing the batch.
	 */
	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun insert(categories: List<Category>)

	/**
	 * True only if some category has mergedInto equal to categoryId and the target row
	 * itself exists.
	 */
	@Query("SELECT COUNT(*) FROM categories AS categories_local " +
			"JOIN categories ON categories_local.mergedInto = categories.categoryId " +
			"WHERE categories_local.mergedInto = :categoryId " +
			"LIMIT 1")
	fun isCategoryMerged(categoryId: String): Boolean

	@Update
	fun update(category: Category)

}
