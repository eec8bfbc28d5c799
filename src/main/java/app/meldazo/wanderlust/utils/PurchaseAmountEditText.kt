/*
 * An EditText that keeps the caret pinned to the end of its text, so typing and deleting only
 * happen at the end.
 */
package app.meldazo.wanderlust.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.EditText
import app.meldazo.wanderlust.R

class PurchaseAmountEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = R.attr.editTextStyle,
    defStyleRes: Int = 0,
) : EditText(context, attrs, defStyle, defStyleRes) {
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        text?.let {
            // Every selection change, including a tap or a drag, is overridden by moving the caret
            // to the text length, so no range can stay selected.
            setSelection(it.length)
        }
        super.onSelectionChanged(selStart, selEnd)
    }
}
