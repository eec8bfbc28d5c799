/*
 * Applies a category that reports being merged into another: the target named by mergedInto is
 * rewritten with this category's name, group, icon, colour and timestamp, with its own mergedInto
 * cleared, in both Room and Firestore. A missing target is inserted. A target that was itself
 * merged elsewhere is updated, and categories linked to either side are repointed at this
 * category's mergedInto id. When the target exists and is not merged, nothing is written.
 */
package app.meldazo.wanderlust.firebase

import app.meldazo.wanderlust.database.Category
import timber.log.Timber

suspend fun FirebaseRepository.checkCategoryMerging(category: Category) {
    if (category.mergedInto != null) {
        val existingCategory = categoryDao.getCategoryById(category.mergedInto)
        // Captured before the update below clears the target's mergedInto, because the old value
        // is needed to find the target's earlier merge partners.
        val tempExistingCategoryMergedInto = existingCategory?.mergedInto
        val mergedIntoCategory = Category(
            category.mergedInto,
            category.categoryName,
            category.groupId,
            category.categoryIcon,
            category.categoryColour,
            null,
            category.categoryLastUpdate)
        if (existingCategory == null) {
            Timber.v("Category merged into doesn't exist. Inserting category")
            categoryDao.insert(mergedIntoCategory)
            writeCategoryToFirestore(mergedIntoCategory)
        } else if (tempExistingCategoryMergedInto != null) {
            // Merge the category...
            categoryDao.update(mergedIntoCategory)
            writeCategoryToFirestore(mergedIntoCategory)

            // Get a list of the category IDs of the categories that will also need this update
            val listCategoryIds = mutableListOf<String>()
            categoryDao.getOtherCategoriesMergedWithCategory(category.categoryId).forEach { cat -> listCategoryIds.add(cat.categoryId) }
            // An id found by both queries is updated twice with the same values.
            categoryDao.getOtherCategoriesMergedWithCategoryExcludingThisCategory(tempExistingCategoryMergedInto, existingCategory.categoryId).forEach { cat -> listCategoryIds.add(cat.categoryId) }

            // Update the other categories that have been merged into this one.
            listCategoryIds.forEach {
                val newCategory = Category(
                    it,
                    category.categoryName,
                    category.groupId,
                    category.categoryIcon,
                    category.categoryColour,
                    category.mergedInto,
                    category.categoryLastUpdate)
                categoryDao.update(newCategory)
                writeCategoryToFirestore(newCategory)
            }
        }
    }
}
