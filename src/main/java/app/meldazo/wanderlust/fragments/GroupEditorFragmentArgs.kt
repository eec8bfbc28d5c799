/*
 * Holds the single optional group id argument of the group editor screen and converts it to and
 * from a Bundle or a SavedStateHandle. The to-methods write the key even for a null id. The
 * from-methods fall back to null when the key is absent, so an empty bundle or handle gives an
 * instance with a null id.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class GroupEditorFragmentArgs(
  public val groupId: String? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("groupId", this.groupId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("groupId", this.groupId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): GroupEditorFragmentArgs {
      bundle.setClassLoader(GroupEditorFragmentArgs::class.java.getClassLoader())
      val __groupId : String?
      if (bundle.containsKey("groupId")) {
        __groupId = bundle.getString("groupId")
      } else {
        __groupId = null
      }
      return GroupEditorFragmentArgs(__groupId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): GroupEditorFragmentArgs {
      val __groupId : String?
      if (savedStateHandle.contains("groupId")) {
        __groupId = savedStateHandle["groupId"]
      } else {
        __groupId = null
      }
      return GroupEditorFragmentArgs(__groupId)
    }
  }
}
