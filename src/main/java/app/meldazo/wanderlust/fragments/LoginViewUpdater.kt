/*
 * Callback for the current FirebaseUser that shows the fragment's login view only when there is no
 * account or just an anonymous one and the view has not been dismissed; a full account always
 * hides it.
 */
package app.meldazo.wanderlust.fragments

import android.view.View
import com.google.firebase.auth.FirebaseUser

class LoginViewUpdater(
  private val loginViewDismissed: Boolean,
  private val fragment: TodayFragment
) : (FirebaseUser?) -> Unit {
  override fun invoke(user: FirebaseUser?) {
    if (user != null) {
      if (user.isAnonymous) {
        if (loginViewDismissed) {
          fragment.binding.loginView.visibility = View.GONE
        } else {
          fragment.binding.loginView.visibility = View.VISIBLE
        }
      } else {
        fragment.binding.loginView.visibility = View.GONE
      }
    } else {
      if (loginViewDismissed) {
        fragment.binding.loginView.visibility = View.GONE
      } else {
        fragment.binding.loginView.visibility = View.VISIBLE
      }
    }
    // Runs whichever branch was taken, so share-trip visibility tracks every user change.
    fragment.updateShareTripVisibility()
  }
}
