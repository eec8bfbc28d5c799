/*
 * Carries an optional category id into the category editor screen by converting between this
 * object, a Bundle and a SavedStateHandle. All four conversions use the single key "categoryId",
 * so every writer and reader must agree on that exact string.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.annotation.CheckResult
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class CategoryEditorFragmentArgs(
  val categoryId: String? = null
) : NavArgs {
  @SuppressWarnings("CheckResult")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("categoryId", this.categoryId)
    return result
  }

  @CheckResult
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("categoryId", this.categoryId)
    return result
  }

  companion object {
    @JvmStatic
    @SuppressWarnings("CheckResult")
    fun fromBundle(bundle: Bundle): CategoryEditorFragmentArgs {
      // Sets the class loader before any read, so that unparcelling the bundle uses this class's
      // loader.
      bundle.classLoader = CategoryEditorFragmentArgs::class.java.classLoader
      val __categoryId : String?
      if (bundle.containsKey("categoryId")) {
        // A missing key and a key stored with a null value both produce null, so a default
        // instance survives a toBundle and fromBundle round trip unchanged.
        __categoryId = bundle.getString("categoryId")
      } else {
        __categoryId = null
      }
      return CategoryEditorFragmentArgs(__categoryId)
    }

    @JvmStatic
    @SuppressWarnings("CheckResult")
    @CheckResult
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle) : CategoryEditorFragmentArgs {
      val __categoryId : String?
      if (savedStateHandle.contains("categoryId")) {
        __categoryId = savedStateHandle.get<String?>("categoryId")
      } else {
        __categoryId = null
      }
      return CategoryEditorFragmentArgs(__categoryId)
    }
  }
}
