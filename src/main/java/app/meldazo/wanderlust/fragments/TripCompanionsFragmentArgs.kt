/*
 * Carries the arguments for the trip companions screen: a required tripId and an optional
 * fromTripEditor flag defaulting to false. They round-trip through a Bundle or SavedStateHandle,
 * and a missing or null tripId is rejected with IllegalArgumentException.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TripCompanionsFragmentArgs(
  val tripId: String,
  val fromTripEditor: Boolean = false
) : NavArgs {
  /**
   * Both keys are always written, fromTripEditor included even when false.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("tripId", this.tripId)
    result.putBoolean("fromTripEditor", this.fromTripEditor)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("tripId", this.tripId)
    result.set("fromTripEditor", this.fromTripEditor)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TripCompanionsFragmentArgs {
      // Set before any read so the bundle unparcels with this class's loader.
      bundle.setClassLoader(TripCompanionsFragmentArgs::class.java.classLoader)
      val __tripId : String?
      if (bundle.containsKey("tripId")) {
        __tripId = bundle.getString("tripId")
        if (__tripId == null) {
          throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
      }
      val __fromTripEditor : Boolean
      // A missing flag falls back to the constructor's false default; getBoolean returns a
      // primitive, so no null check follows.
      if (bundle.containsKey("fromTripEditor")) {
        __fromTripEditor = bundle.getBoolean("fromTripEditor")
      } else {
        __fromTripEditor = false
      }
      return TripCompanionsFragmentArgs(__tripId, __fromTripEditor)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TripCompanionsFragmentArgs {
      val __tripId : String?
      if (savedStateHandle.contains("tripId")) {
        __tripId = savedStateHandle["tripId"]
        if (__tripId == null) {
          throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
      }
      // Unlike the Bundle path, the handle may hold an explicit null for the flag, which is
      // rejected rather than defaulted; a handle with tripId "t1" and no flag key yields
      // fromTripEditor false.
      val __fromTripEditor : Boolean?
      if (savedStateHandle.contains("fromTripEditor")) {
        __fromTripEditor = savedStateHandle["fromTripEditor"]
        if (__fromTripEditor == null) {
          throw IllegalArgumentException("Argument \"fromTripEditor\" of type boolean does not support null values")
        }
      } else {
        __fromTripEditor = false
      }
      return TripCompanionsFragmentArgs(__tripId, __fromTripEditor)
    }
  }
}
