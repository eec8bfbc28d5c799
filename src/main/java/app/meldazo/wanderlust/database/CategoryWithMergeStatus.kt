/*
 * Plain holder for a category's display fields, its group name and a merged flag. It carries no
 * Room annotations.
 */
package app.meldazo.wanderlust.database

data class CategoryWithMergeStatus(
	val categoryId: String,
	val categoryName: String,
	val groupId: String,
	val categoryIcon: String,
	val categoryColour: String,
	val groupName: String,
	val isMerged: Boolean
)
