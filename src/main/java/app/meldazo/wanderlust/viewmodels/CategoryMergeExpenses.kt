package app.meldazo.wanderlust.viewmodels

import app.meldazo.wanderlust.database.CategoryDao
import app.meldazo.wanderlust.database.ExpenseDao

/**
 * True when the category has expenses of its own or on a category merged into it, as a merge
 * needs on both sides.
 */
internal fun ExpenseDao.doesCategoryOrItsMergedCategoriesHaveExpenses(categoryDao: CategoryDao, categoryId: String): Boolean =
    doesCategoryHaveExpenses(categoryId) ||
        categoryDao.getOtherCategoriesMergedWithCategory(categoryId).any { doesCategoryHaveExpenses(it.categoryId) }
