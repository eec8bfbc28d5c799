/*
 * Builds the NavDirections for the two actions that leave the trips screen. The private
 * constructor leaves the companion functions as the only entry point. The editor action carries an
 * optional trip id, and the main-screen action carries no arguments.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class TripsFragmentDirections private constructor() {
    /**
     * As a data class, two instances with the same tripId compare equal.
     */
    private data class ActionTripsFragmentToTripEditorFragment(val tripId: String? = null) : NavDirections {
        override val actionId: Int = R.id.action_tripsFragment_to_tripEditorFragment

        override val arguments: Bundle
            get() {
                val result = Bundle()
                // The "tripId" key is always written, holding null when no trip is given, so the
                // editor can tell a new trip from an edit.
                result.putString("tripId", this.tripId)
                return result
            }
    }

    companion object {
        fun actionTripsFragmentToTripEditorFragment(tripId: String? = null): NavDirections =
                ActionTripsFragmentToTripEditorFragment(tripId)

        fun actionTripsFragmentToMainFragment(): NavDirections = ActionOnlyNavDirections(R.id.action_tripsFragment_to_mainFragment)
    }
}
