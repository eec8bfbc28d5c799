/*
 * Exposes the single argument-free navigation action from the user profile screen to the premium
 * screen.
 */
package app.meldazo.wanderlust.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class UserProfileFragmentDirections private constructor() {
    companion object {
        fun actionUserProfileFragmentToPremiumFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_userProfileFragment_to_premiumFragment)
    }
}
