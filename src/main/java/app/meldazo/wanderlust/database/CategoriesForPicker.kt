/*
 * Carries picker categories with their groups, plus a hide-groups preference that defaults to
 * false.
 */
package app.meldazo.wanderlust.database

data class CategoriesForPicker(
    val categoriesAndGroups: List<CategoryAndGroup>?,
    val hideGroupPref: Boolean = false
)
