/*
 * Holds the single required tripId argument and converts it to and from a Bundle or a
 * SavedStateHandle under the key "tripId". Both readers throw IllegalArgumentException when the
 * key is absent or mapped to null, so an instance always carries a non-null id. Writers and
 * readers must agree on that key string.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class DebtSettlementFragmentArgs(
    val tripId: String
) : NavArgs {

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toBundle(): Bundle {
        val __result = Bundle()
        __result.putString("tripId", this.tripId)
        return __result
    }

    @Suppress("CAST_NEVER_SUCCEEDS")
    fun toSavedStateHandle(): SavedStateHandle {
        val __result = SavedStateHandle()
        __result.set("tripId", this.tripId)
        return __result
    }

    companion object {

        @JvmStatic
        fun fromBundle(bundle: Bundle): DebtSettlementFragmentArgs {
            // Sets the app class loader on the bundle so any parcelled values in it can be
            // unmarshalled.
            bundle.setClassLoader(DebtSettlementFragmentArgs::class.java.classLoader)
            val __tripId : String?
            if (bundle.containsKey("tripId")) {
                __tripId = bundle.getString("tripId")
                if (__tripId == null) {
                    throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
            }

            return DebtSettlementFragmentArgs(
                    tripId=__tripId
            )
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DebtSettlementFragmentArgs {
            val __tripId : String?
            if (savedStateHandle.contains("tripId")) {
                __tripId = savedStateHandle["tripId"]
                if (__tripId == null) {
                    throw IllegalArgumentException("Argument \"tripId\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"tripId\" is missing and does not have an android:defaultValue")
            }

            return DebtSettlementFragmentArgs(
                    tripId=__tripId
            )
        }
    }
}
