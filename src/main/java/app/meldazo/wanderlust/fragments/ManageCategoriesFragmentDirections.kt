/*
 * Builds navigation requests from the category management screen to the category and group
 * editors. Each companion factory wraps an optional id in a private data class, whose action id
 * and Bundle describe the move.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class ManageCategoriesFragmentDirections private constructor() {
  companion object {
    /**
     * Passing no categoryId still stores the "categoryId" key, mapped to null.
     */
    fun actionManageCategoriesFragmentToCategoryEditorFragment(categoryId: String? = null):
        NavDirections = ActionManageCategoriesFragmentToCategoryEditorFragment(categoryId)

    fun actionManageCategoriesFragmentToGroupEditorFragment(groupId: String? = null):
        NavDirections = ActionManageCategoriesFragmentToGroupEditorFragment(groupId)
  }

  private data class ActionManageCategoriesFragmentToCategoryEditorFragment(
    val categoryId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_manageCategoriesFragment_to_categoryEditorFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("categoryId", this.categoryId)
        return result
      }
  }

  private data class ActionManageCategoriesFragmentToGroupEditorFragment(
    val groupId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_manageCategoriesFragment_to_groupEditorFragment

    /**
     * Each read returns a new Bundle holding only "groupId", so changing it does not affect later
     * reads.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("groupId", this.groupId)
        return result
      }
  }
}
