/*
 * Builds the navigation action from the shared-users screen to a shared user's profile; the
 * companion factory returns it as NavDirections carrying the user id under "sharedUserId".
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class SharedUsersFragmentDirections private constructor() {
  private data class ActionSharedUsersFragmentToSharedUserProfileFragment(
    val sharedUserId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_sharedUsersFragment_to_sharedUserProfileFragment
    /**
     * Rebuilt on each access, so callers get a new Bundle every time.
     */
    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("sharedUserId", this.sharedUserId)
        return result
      }
  }

  companion object {
    fun actionSharedUsersFragmentToSharedUserProfileFragment(sharedUserId: String): NavDirections =
        ActionSharedUsersFragmentToSharedUserProfileFragment(sharedUserId)
  }
}
