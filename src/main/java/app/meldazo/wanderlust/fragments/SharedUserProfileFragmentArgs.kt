/*
 * Holds the single sharedUserId navigation argument and converts it to and from a Bundle or
 * SavedStateHandle under the key "sharedUserId". The writers always store the key, and the readers
 * reject both a missing key and a null value with IllegalArgumentException, so a built instance
 * carries a non-null id.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class SharedUserProfileFragmentArgs(
  val sharedUserId: String
) : NavArgs {
  /**
   * Each call returns a new Bundle holding only the id.
   */
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("sharedUserId", this.sharedUserId)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("sharedUserId", this.sharedUserId)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): SharedUserProfileFragmentArgs {
      // Set before any read so the bundle unparcels with this class's loader.
      bundle.setClassLoader(SharedUserProfileFragmentArgs::class.java.classLoader)
      val __sharedUserId : String?
      if (bundle.containsKey("sharedUserId")) {
        __sharedUserId = bundle.getString("sharedUserId")
        // A present key mapped to null is rejected just like an absent key, only with a different
        // message.
        if (__sharedUserId == null) {
          throw IllegalArgumentException("Argument \"sharedUserId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sharedUserId\" is missing and does not have an android:defaultValue")
      }
      return SharedUserProfileFragmentArgs(__sharedUserId)
    }

    /**
     * Mirrors fromBundle, including both failure cases, without setting a class loader.
     */
    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): SharedUserProfileFragmentArgs {
      val __sharedUserId : String?
      if (savedStateHandle.contains("sharedUserId")) {
        __sharedUserId = savedStateHandle["sharedUserId"]
        if (__sharedUserId == null) {
          throw IllegalArgumentException("Argument \"sharedUserId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sharedUserId\" is missing and does not have an android:defaultValue")
      }
      return SharedUserProfileFragmentArgs(__sharedUserId)
    }
  }
}
