/*
 * Carries the trip editor's optional trip id and converts it to and from a Bundle or a
 * SavedStateHandle under the key "tripId". A missing key and a stored null both give a null id, so
 * a round trip keeps the value either way.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class TripEditorFragmentArgs(
  val tripId: String? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("tripId", this.tripId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("tripId", this.tripId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): TripEditorFragmentArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.classLoader = TripEditorFragmentArgs::class.java.classLoader
      val __tripId : String?
      if (bundle.containsKey("tripId")) {
        __tripId = bundle.getString("tripId")
      } else {
        __tripId = null
      }
      return TripEditorFragmentArgs(__tripId)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): TripEditorFragmentArgs {
      val __tripId : String?
      if (savedStateHandle.contains("tripId")) {
        __tripId = savedStateHandle["tripId"]
      } else {
        __tripId = null
      }
      return TripEditorFragmentArgs(__tripId)
    }
  }
}
