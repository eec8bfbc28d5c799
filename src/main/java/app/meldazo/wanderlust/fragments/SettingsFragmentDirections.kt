/*
 * Supplies the argument-free navigation action from settings to recovery; the private constructor
 * leaves only the companion factory.
 */
package app.meldazo.wanderlust.fragments

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class SettingsFragmentDirections private constructor() {
    companion object {
        fun actionSettingsFragmentToRecoveryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_settingsFragment_to_recoveryFragment)
    }
}
