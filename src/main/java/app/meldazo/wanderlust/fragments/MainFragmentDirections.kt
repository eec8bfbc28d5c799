/*
 * Builds navigation requests for the actions leaving the main screen. Each companion factory
 * returns a NavDirections that pairs an action resource id with a Bundle of arguments, ready to
 * hand to a navigation controller. Actions that take arguments get a private data class whose
 * arguments getter copies its fields into a new Bundle. The map and premium actions carry no
 * arguments and use ActionOnlyNavDirections. The private constructor leaves the companion
 * factories as the only way in.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import app.meldazo.wanderlust.R

class MainFragmentDirections private constructor() {
  companion object {
    /**
     * Omitting tripId, as in actionMainFragmentToTripEditorFragment(), still puts the "tripId" key
     * into the Bundle, with a null value.
     */
    fun actionMainFragmentToTripEditorFragment(tripId: String? = null): NavDirections =
        ActionMainFragmentToTripEditorFragment(tripId)

    fun actionMainFragmentToExpenseEditorFragment(expenseId: String? = null,
        autoRefundExpenseId: String? = null): NavDirections =
        ActionMainFragmentToExpenseEditorFragment(expenseId, autoRefundExpenseId)

    fun actionMainFragmentToMapFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_mapFragment)

    /**
     * Here tripId has no default and must be non-null, unlike the editor actions; fromTripEditor
     * defaults to false and is always written as a boolean.
     */
    fun actionMainFragmentToTripCompanionsFragment(tripId: String,
        fromTripEditor: Boolean = false): NavDirections =
        ActionMainFragmentToTripCompanionsFragment(tripId, fromTripEditor)

    fun actionMainFragmentToDebtSettlementFragment(tripId: String): NavDirections =
        ActionMainFragmentToDebtSettlementFragment(tripId)

    fun actionMainFragmentToPremiumFragment(): NavDirections =
        ActionOnlyNavDirections(R.id.action_mainFragment_to_premiumFragment)
  }

  /**
   * Being a data class, two instances with the same tripId compare equal and hash alike.
   */
  private data class ActionMainFragmentToTripEditorFragment(
    val tripId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_tripEditorFragment

    override val arguments: Bundle
      get() {
        // A new Bundle is built on every read of arguments, so changing one returned Bundle does
        // not affect later reads.
        val result = Bundle()
        result.putString("tripId", this.tripId)
        return result
      }
  }

  private data class ActionMainFragmentToExpenseEditorFragment(
    val expenseId: String? = null,
    val autoRefundExpenseId: String? = null
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_expenseEditorFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("expenseId", this.expenseId)
        result.putString("autoRefundExpenseId", this.autoRefundExpenseId)
        return result
      }
  }

  private data class ActionMainFragmentToTripCompanionsFragment(
    val tripId: String,
    val fromTripEditor: Boolean = false
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_tripCompanionsFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tripId", this.tripId)
        result.putBoolean("fromTripEditor", this.fromTripEditor)
        return result
      }
  }

  private data class ActionMainFragmentToDebtSettlementFragment(
    val tripId: String
  ) : NavDirections {
    override val actionId: Int = R.id.action_mainFragment_to_debtSettlementFragment

    override val arguments: Bundle
      get() {
        val result = Bundle()
        result.putString("tripId", this.tripId)
        return result
      }
  }
}
