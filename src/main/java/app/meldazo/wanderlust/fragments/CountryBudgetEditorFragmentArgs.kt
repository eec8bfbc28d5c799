/*
 * Carries the arguments for the country budget editor: a required trip id and an optional country
 * budget id. It moves them between this object, a Bundle and a SavedStateHandle under keys that
 * match the property names. The to-methods always write both keys, even when countryBudgetId is
 * null. The from-methods read them back but refuse to build an instance without a non-null tripId,
 * so any navigation to this screen must supply a trip.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * tripId has no default and countryBudgetId defaults to null, so only the trip id is required when
 * building this object in code.
 */
data class CountryBudgetEditorFragmentArgs(
  val tripId: String,
  val countryBudgetId: String? = null
) : NavArgs {
  @SuppressWarnings("CheckResult")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("countryBudgetId", this.countryBudgetId)
    result.putString("tripId", this.tripId)
    return result
  }

  @CheckResult
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("countryBudgetId", this.countryBudgetId)
    result.set("tripId", this.tripId)
    return result
  }

  companion object {
    @JvmStatic
    @SuppressWarnings("CheckResult")
    fun fromBundle(bundle: Bundle): CountryBudgetEditorFragmentArgs {
      bundle.classLoader = CountryBudgetEditorFragmentArgs::class.java.classLoader
      // Unlike tripId, an absent key or a stored null for countryBudgetId simply falls back to
      // null.
      val __countryBudgetId : String?
      if (bundle.containsKey("countryBudgetId")) {
        __countryBudgetId = bundle.getString("countryBudgetId")
      } else {
        __countryBudgetId = null
      }
      // tripId is checked in two ways. An absent key and a present key holding null are both
      // rejected with IllegalArgumentException, because the property type does not allow null.
      val __tripId : String?
      if (bundle.containsKey("tripId")) {
        __tripId = bundle.getString("tripId")
        if (__tripId == null) {
          throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
      }
      return CountryBudgetEditorFragmentArgs(__tripId, __countryBudgetId)
    }

    @JvmStatic
    @SuppressWarnings("CheckResult")
    @CheckResult
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle) : CountryBudgetEditorFragmentArgs {
      // This mirrors fromBundle's rules for the SavedStateHandle, so state restored from either
      // source must obey the same required and optional split.
      val __countryBudgetId : String?
      if (savedStateHandle.contains("countryBudgetId")) {
        __countryBudgetId = savedStateHandle.get<String?>("countryBudgetId")
      } else {
        __countryBudgetId = null
      }
      val __tripId : String?
      if (savedStateHandle.contains("tripId")) {
        __tripId = savedStateHandle.get<String?>("tripId")
        if (__tripId == null) {
          throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
      }
      // Values are passed by position with tripId first, which follows the constructor order
      // rather than the order in which they were read.
      return CountryBudgetEditorFragmentArgs(__tripId, __countryBudgetId)
    }
  }
}
