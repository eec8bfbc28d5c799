/*
 * Holds the two optional string arguments of the expense editor screen, an expense id and an
 * auto-refund expense id, and converts them to and from a Bundle or a SavedStateHandle. The
 * to-methods write both keys even when a value is null. The from-methods read each key only if it
 * is present and otherwise use null, so a round trip gives back an equal instance.
 */
package app.meldazo.wanderlust.fragments

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

public data class ExpenseEditorFragmentArgs(
  public val expenseId: String? = null,
  public val autoRefundExpenseId: String? = null,
) : NavArgs {
  public fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("expenseId", this.expenseId)
    result.putString("autoRefundExpenseId", this.autoRefundExpenseId)
    return result
  }

  public fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("expenseId", this.expenseId)
    result.set("autoRefundExpenseId", this.autoRefundExpenseId)
    return result
  }

  public companion object {
    @JvmStatic
    public fun fromBundle(bundle: Bundle): ExpenseEditorFragmentArgs {
      // The bundle's class loader is set to this class's loader before any value is read from it.
      bundle.setClassLoader(ExpenseEditorFragmentArgs::class.java.getClassLoader())
      val __expenseId : String?
      if (bundle.containsKey("expenseId")) {
        __expenseId = bundle.getString("expenseId")
      } else {
        __expenseId = null
      }
      val __autoRefundExpenseId : String?
      if (bundle.containsKey("autoRefundExpenseId")) {
        __autoRefundExpenseId = bundle.getString("autoRefundExpenseId")
      } else {
        __autoRefundExpenseId = null
      }
      return ExpenseEditorFragmentArgs(__expenseId, __autoRefundExpenseId)
    }

    @JvmStatic
    public fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): ExpenseEditorFragmentArgs {
      val __expenseId : String?
      if (savedStateHandle.contains("expenseId")) {
        __expenseId = savedStateHandle["expenseId"]
      } else {
        __expenseId = null
      }
      val __autoRefundExpenseId : String?
      if (savedStateHandle.contains("autoRefundExpenseId")) {
        __autoRefundExpenseId = savedStateHandle["autoRefundExpenseId"]
      } else {
        __autoRefundExpenseId = null
      }
      return ExpenseEditorFragmentArgs(__expenseId, __autoRefundExpenseId)
    }
  }
}
