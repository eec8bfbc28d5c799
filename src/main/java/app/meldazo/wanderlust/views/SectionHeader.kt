package app.meldazo.wanderlust.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import app.meldazo.wanderlust.R

/**
 * A [TextView] with a horizontal line drawn beside its text.
 *
 * @constructor Creates a [SectionHeader] given a [Context] reference, [AttributeSet], and style attribute.
 *
 * @param context Reference to [Context]; must always be passed.
 * @param attrs View style attributes; may be passed.
 * @param defStyleAttr Default style attribute; may be passed.
 * @param defStyleRes Default style resource to apply to this view; may be passed.
 */
class SectionHeader
@JvmOverloads
constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : TextView(context, attrs, defStyleAttr, defStyleRes) {
    // Without attrs these stay raw pixel counts. Only the attrs branch converts them from dp.
    private var textPadding: Int = DEFAULT_TEXT_PADDING
    private var lineWeight: Int = DEFAULT_LINE_WEIGHT
    // Read after the TextView constructor has run, so it is the text colour set by attrs or style.
    private var lineColour: Int = currentTextColor

    init {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        val metrics = resources.displayMetrics

        if (attrs != null) {
            val typedAttr = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.SectionHeader,
                0,
                0
            )

            try {
                textPadding = typedAttr.getDimensionPixelSize(
                    R.styleable.SectionHeader_textPadding,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_TEXT_PADDING.toFloat(),
                        metrics
                    ).toInt()
                )

                lineWeight = typedAttr.getDimensionPixelSize(
                    R.styleable.SectionHeader_lineThickness,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_LINE_WEIGHT.toFloat(),
                        metrics
                    ).toInt()
                )

                lineColour = typedAttr.getColor(
                    R.styleable.SectionHeader_lineColour,
                    currentTextColor
                )
            } finally {
                typedAttr.recycle()
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val paint = Paint()
        paint.color = lineColour
        // Centre of the padded area, e.g. width 200 with left padding 20 gives 110.
        val horizontalCentre = (width + paddingLeft - paddingRight) / 2
        // Measured with the TextView's own paint so the gap matches the drawn text. The local
        // paint only colours the line.
        val textWidth = getPaint().measureText(text.toString())
        val halfTextWidth = textWidth / 2
        val verticalCentre = (height + paddingTop - paddingBottom) / 2
        val startX = paddingLeft.toFloat()
        // The line runs lineWeight pixels down from the centre rather than being centred on it.
        val stopY = verticalCentre + lineWeight
        val stopX = width - paddingRight

        // Only the horizontal bits are compared, so LEFT and START, or RIGHT and END, take the
        // same branch.
        val horizontalGravity = gravity and Gravity.HORIZONTAL_GRAVITY_MASK
        if (horizontalGravity == Gravity.LEFT) {
            canvas.drawRect(
                startX + textWidth + textPadding,
                verticalCentre.toFloat(),
                stopX.toFloat(),
                stopY.toFloat(),
                paint
            )
        } else if (horizontalGravity == Gravity.RIGHT) {
            canvas.drawRect(
                startX,
                verticalCentre.toFloat(),
                stopX - textWidth - textPadding,
                stopY.toFloat(),
                paint
            )
        } else {
            // Draws two lines, one on each side of the text, each stopping textPadding short of
            // it.
            canvas.drawRect(
                startX,
                verticalCentre.toFloat(),
                horizontalCentre - halfTextWidth - textPadding,
                stopY.toFloat(),
                paint
            )
            canvas.drawRect(
                horizontalCentre + halfTextWidth + textPadding,
                verticalCentre.toFloat(),
                stopX.toFloat(),
                stopY.toFloat(),
                paint
            )
        }
    }
}
