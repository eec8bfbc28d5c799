/*
 * Builds the navigation actions that leave the trip editor. One action goes back to the main
 * screen with no arguments, one goes to the country budget editor and one goes to the trip
 * companions screen. The two actions that carry arguments are private data classes, reachable only
 * through the companion factory functions. Those functions return them as NavDirections with a
 * fixed action id and a Bundle that is rebuilt on each read of arguments.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class TripEditorFragmentDirections private constructor() {
  private data class ActionTripEditorFragmentToCountryBudgetEditorFragment(
    val tripId: String,
    val countryBudgetId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_tripEditorFragment_to_countryBudgetEditorFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        // The countryBudgetId value is written even when null, so the bundle always holds that
        // key. The tripId value is never null.
        result.putString("countryBudgetId", this.countryBudgetId)
        result.putString("tripId", this.tripId)
        return result
      }
  }

  private data class ActionTripEditorFragmentToTripCompanionsFragment(
    val tripId: String,
    val fromTripEditor: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_tripEditorFragment_to_tripCompanionsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tripId", this.tripId)
        // The fromTripEditor flag defaults to false and is always written to the bundle.
        result.putBoolean("fromTripEditor", this.fromTripEditor)
        return result
      }
  }

  companion object {
    /**
     * ActionOnlyNavDirections is used because this action carries no arguments.
     */
    fun actionTripEditorFragmentToMainFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_tripEditorFragment_to_mainFragment)

    fun actionTripEditorFragmentToCountryBudgetEditorFragment(tripId: String,
        countryBudgetId: String? = null): NavDirections =
        ActionTripEditorFragmentToCountryBudgetEditorFragment(tripId, countryBudgetId)

    fun actionTripEditorFragmentToTripCompanionsFragment(tripId: String, fromTripEditor: Boolean =
        false): NavDirections = ActionTripEditorFragmentToTripCompanionsFragment(tripId,
        fromTripEditor)
  }
}
