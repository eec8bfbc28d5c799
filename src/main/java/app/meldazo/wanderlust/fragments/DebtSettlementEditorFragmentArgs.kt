/*
 * Carries the arguments for the debt settlement editor: a required shared user id and an optional
 * debt settlement id. It converts them between this object, a Bundle and a SavedStateHandle, using
 * keys equal to the property names. Both to-methods write the two keys, a null debtSettlementId
 * included. Both from-methods read sharedUserId first and throw IllegalArgumentException before
 * looking at the optional id, so a bad sharedUserId fails even when the other key is present.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

/**
 * sharedUserId must be non-null. debtSettlementId defaults to null when it is omitted.
 */
data class DebtSettlementEditorFragmentArgs(
  val sharedUserId: String,
  val debtSettlementId: String? = null
) : NavArgs {
  @SuppressWarnings("CheckResult")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("sharedUserId", this.sharedUserId)
    result.putString("debtSettlementId", this.debtSettlementId)
    return result
  }

  @CheckResult
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("sharedUserId", this.sharedUserId)
    result.set("debtSettlementId", this.debtSettlementId)
    return result
  }

  companion object {
    @JvmStatic
    @SuppressWarnings("CheckResult")
    fun fromBundle(bundle: Bundle): DebtSettlementEditorFragmentArgs {
      bundle.classLoader = DebtSettlementEditorFragmentArgs::class.java.classLoader
      // There are two failure paths. If the key is absent, the else branch throws. If the key is
      // present but holds null, the inner check throws, because Bundle.getString returns null in
      // both cases and only containsKey can tell them apart.
      val __sharedUserId : String?
      if (bundle.containsKey("sharedUserId")) {
        __sharedUserId = bundle.getString("sharedUserId")
        if (__sharedUserId == null) {
          throw IllegalArgumentException("Argument \"sharedUserId\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sharedUserId\" is missing and does not have an android:defaultValue")
      }
      // For the optional id, an absent key and a stored null both give null, with no error.
      val __debtSettlementId : String?
      if (bundle.containsKey("debtSettlementId")) {
        __debtSettlementId = bundle.getString("debtSettlementId")
      } else {
        __debtSettlementId = null
      }
      return DebtSettlementEditorFragmentArgs(__sharedUserId, __debtSettlementId)
    }

    @JvmStatic
    @SuppressWarnings("CheckResult")
    @CheckResult
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle) : DebtSettlementEditorFragmentArgs {
      // This repeats fromBundle's checks against the SavedStateHandle. For example, a handle
      // holding only debtSettlementId "x" throws the missing-argument error rather than returning
      // an object.
      val __sharedUserId : String?
      if (savedStateHandle.contains("sharedUserId")) {
        __sharedUserId = savedStateHandle.get<String?>("sharedUserId")
        if (__sharedUserId == null) {
          throw IllegalArgumentException("Argument \"sharedUserId\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"sharedUserId\" is missing and does not have an android:defaultValue")
      }
      val __debtSettlementId : String?
      if (savedStateHandle.contains("debtSettlementId")) {
        __debtSettlementId = savedStateHandle.get<String?>("debtSettlementId")
      } else {
        __debtSettlementId = null
      }
      // Builds the result only after both keys have been checked, so a returned instance always
      // has a non-null sharedUserId.
      return DebtSettlementEditorFragmentArgs(__sharedUserId, __debtSettlementId)
    }
  }
}
