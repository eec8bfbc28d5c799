/*
 * Switches the expense editor between refund states. A true value shows the remove-refund menu
 * item and the refund view. False or null shows the refund item and hides the view with GONE, so
 * it takes up no space.
 */
package app.meldazo.wanderlust.fragments

import android.view.MenuItem
import android.view.View

internal class RefundVisibilityObserver(
  private val refund: MenuItem,

  private val removeRefund: MenuItem,

  private val fragment: ExpenseEditorFragment,
) : Object(), (Boolean?) -> Unit {
  public override fun invoke(it: Boolean?) {
    if (it == true) {
      this.refund.setVisible(false)
      this.removeRefund.setVisible(true)
      this.fragment.binding.refund.setVisibility(View.VISIBLE)
    } else {
      this.removeRefund.setVisible(false)
      this.refund.setVisible(true)
      this.fragment.binding.refund.setVisibility(View.GONE)
    }
  }
}
