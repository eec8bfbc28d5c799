/*
 * Draws a bar chart of spending per date inside a custom View, with optional dashed budget lines,
 * currency tick labels on the y axis, date labels under the bars and amount labels above them.
 * Data arrives through replaceBars, which stores the bars and currency and requests a redraw,
 * while styling comes from XML attributes read once in init. Each onDraw derives its layout from
 * shared fields: getMaxXLabelHeight sets xLabelsHeight and allDatesFit, drawYTicks sets
 * yLabelsWidth, and the later steps rebuild contentBounds from those values before painting. Bars,
 * budget lines, ticks and amount labels share one vertical scale in which the largest value
 * reaches 90% of the plotting height, and bars and their labels share equal slots that split 95%
 * of its width.
 */
package app.meldazo.wanderlust.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View

import androidx.core.content.ContextCompat

import app.meldazo.wanderlust.R
import app.meldazo.wanderlust.utils.formatCurrencyForChart

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

import kotlin.math.roundToInt

import timber.log.Timber

/**
 * Axis stroke width in dp, converted to whole pixels in initAttributes; at density 1.0 it
 * truncates to 0 px, which Paint draws as a hairline.
 */
private const val DEFAULT_AXES_LINE_WIDTH = 0.5F
class BarChart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

//  Settings
    private var textSize = DEFAULT_TEXT_SIZE_SP.toInt()
    /**
     * Colour fields start from resources and are replaced by styled attributes when attrs are
     * given; greenTextColour is never overridden.
     */
    private var textColour = ContextCompat.getColor(context, R.color.colorTextPrimary)
    private var barColour = ContextCompat.getColor(context, R.color.colorDefaultBarColour)
    private var barOutlineColour = ContextCompat.getColor(context, R.color.colorDefaultBarOutlineColour)
    private var greenTextColour = ContextCompat.getColor(context, R.color.colorGreen)
    private var axesLineColour = ContextCompat.getColor(context, R.color.colorDefaultBarAxesColour)
    /**
     * Pixels, set in initAttributes; the layout steps subtract it so bars and labels start just
     * inside the axis lines.
     */
    private var axesLineWidth = 0
    /**
     * Length in px of each arrow-head stroke; also the room kept below the x axis and the gap
     * between the y tick labels and their ticks.
     */
    private val axesArrowLength = 12F
    /**
     * Number of y ticks; the top one marks the largest value.
     */
    private val numTicks = 4

// Overall component bounds
    private var contentBounds = RectF()
    private var yLabelsWidth = 0F // determined from actual width of labels
    /**
     * Height reserved under the x axis for date labels plus an 8 px gap, recomputed at the start
     * of each onDraw.
     */
    private var xLabelsHeight = 0F
    private val barPath = Path()

// ################# Data for the bar chart #################
    private var bars: ArrayList<Bar> = ArrayList()
    /**
     * Set by replaceBars; when blank, no y-axis labels or ticks are drawn and the label column
     * width is 0.
     */
    var currency = ""
    /**
     * Rewritten by getMaxXLabelHeight on every draw and read by drawXLabels in the same pass.
     */
    private var allDatesFit = true // indicates whether all the date labels can fit on the bottom axis

    init {
        initAttributes(attrs)
    }

    /**
     * With attrs, each styled value overrides its default; without them only the two sizes are
     * converted to pixels and the colours keep their field initialisers. Sizes are truncated to
     * whole pixels, so 0.5 dp becomes 1 px at density 2.0 and 0 px at density 1.0.
     */
    private fun initAttributes(attrs: AttributeSet?) {
        val appResources = context.resources
        val displayMetrics = appResources.displayMetrics
        if (attrs != null) {

            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.BarChart,
                0, 0
            )
            try {

                // Get the text size.
                textSize = typedArray.getDimensionPixelSize(
                    R.styleable.BarChart_barTextSize,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        DEFAULT_TEXT_SIZE_SP,
                        displayMetrics
                    ).toInt()
                )
                textColour = typedArray.getColor(
                    R.styleable.BarChart_barTextColour,
                    ContextCompat.getColor(context, R.color.colorTextPrimary)
                )
                barColour = typedArray.getColor(
                    R.styleable.BarChart_barColour,
                    ContextCompat.getColor(context, R.color.colorDefaultBarColour)
                )
                barOutlineColour = typedArray.getColor(
                    R.styleable.BarChart_barOutlineColour,
                    ContextCompat.getColor(context, R.color.colorDefaultBarOutlineColour)
                )
                axesLineColour = typedArray.getColor(
                    R.styleable.BarChart_barAxesLineColour,
                    ContextCompat.getColor(context, R.color.colorDefaultBarAxesColour)
                )


                axesLineWidth = typedArray.getDimensionPixelSize(
                    R.styleable.BarChart_barAxesLineWidth,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        DEFAULT_AXES_LINE_WIDTH,
                        displayMetrics
                    ).toInt()
                )

            } finally {
                // recycle sits in finally so the TypedArray is released even if a getter throws.
                typedArray.recycle()
            }
        } else {
            // Without attrs the field initialiser left textSize as an unscaled number, so it is
            // converted from sp to pixels here.
            textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                DEFAULT_TEXT_SIZE_SP,
                displayMetrics
            ).toInt()

            axesLineWidth = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                DEFAULT_AXES_LINE_WIDTH,
                displayMetrics
            ).toInt()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The order matters. getMaxXLabelHeight measures against the yLabelsWidth left by the
        // previous draw, and drawYTicks must run before the others because it sets the
        // yLabelsWidth that later getContentBounds calls use. The 8 px gap stays even when labels
        // are hidden.
        xLabelsHeight = getMaxXLabelHeight() + 8f // height of the date labels at the bottom plus a gap
        drawYTicks(canvas)
        drawXLabels(canvas)
        drawAxes(canvas)
        drawBars(canvas)
        drawTotalSpent(canvas)
    }

    /**
     * Builds a new rectangle each call from the current yLabelsWidth and xLabelsHeight, so its
     * result changes within one draw once drawYTicks updates yLabelsWidth. The bottom also keeps
     * axesArrowLength free for the lower stroke of the x-axis arrow head.
     */
    private fun getContentBounds() : RectF {
        val bounds = RectF()

        bounds.left = paddingLeft + yLabelsWidth
        bounds.top = paddingTop.toFloat()
        bounds.right = width - paddingRight.toFloat()
        bounds.bottom = height - paddingBottom - xLabelsHeight - axesArrowLength
        return bounds
    }

    /**
     * Stores the list and currency as given and calls invalidate, so layout and painting happen on
     * the next onDraw.
     */
    fun replaceBars(barChartData: BarChartData) {
        bars = barChartData.bars
        currency = barChartData.currency
        invalidate()
    }

    /**
     * Largest spent or budget value, starting from 0 so negative spending never raises the scale;
     * with no bars or only non-positive values it returns 0. Spent 40 with budget 60, plus spent
     * 50, gives 60.
     */
    private fun getMax(): Float {
        var max = 0F
        for (bar in bars) {
            if (bar.spent > max) {
                max = bar.spent
            }
            if (bar.budget != null && bar.budget > max) {
                max = bar.budget
            }
        }
        return max
    }

    private fun getValueLabels(): ArrayList<Int> {
        // Each tick is an equal fraction of the max, rounded to a whole unit. A max of 7 gives
        // ticks 2, 4, 5, 7.
        val distanceBetweenTicks = getMax() / numTicks

        val ls = ArrayList<Int>()
        for (i in 1..numTicks) {
            // roundToInt rounds halves up, so a max of 10 gives ticks 3, 5, 8, 10.
            ls.add((i * distanceBetweenTicks).roundToInt())
        }
        return ls
    }

    private fun getDateLabels(): ArrayList<String> {
        val labels = ArrayList<String>()
        for (bar in bars) {
            try {
                // LocalDate.parse expects an ISO yyyy-MM-dd string; the pattern then gives the day
                // without padding and the locale's short month name.
                val dateString = LocalDate.parse(bar.date).format(DateTimeFormatter.ofPattern("d MMM"))
                labels.add(dateString)
            } catch (e: DateTimeParseException) {
                // Text that is not an ISO date is shown unchanged, so there is still one label per
                // bar.
                labels.add(bar.date)
            }

        }
        return labels
    }

    /**
     * Pairs each bar with its amount label and a negative flag: zero spending gets no label,
     * negative spending is shown as its rounded absolute value inside the negative_in_bar_chart
     * string with the flag set, and positive spending is rounded and formatted.
     */
    private fun getTotalSpentLabels(): ArrayList<Pair<String?, Boolean>> {
        val labels = ArrayList<Pair<String?, Boolean>>()
        for (bar in bars) {
            if (bar.spent == 0F) {
                labels.add(Pair(null, false))
            } else if (bar.spent < 0F) {
                // The minus applies after roundToInt, so spent -2.5 rounds to -2 and is shown as
                // 2.
                labels.add((Pair(resources.getString(R.string.negative_in_bar_chart, (-bar.spent.roundToInt()).formatCurrencyForChart(currency)), true)))
            } else {
                labels.add((Pair(bar.spent.roundToInt().formatCurrencyForChart(currency), false)))
            }
        }
        return labels
    }

    /**
     * Width in px of the widest formatted tick label, or 0 when currency is blank, matching
     * drawYTicks, which draws no labels in that case.
     */
    private fun getMaxYLabelWidth(yLabels: ArrayList<Int>, textPaint: Paint) : Int {
        var maxYLabelWidth = 0
        if (currency.isNotBlank()) {
            for (value in yLabels) {
                val labelBounds = Rect()
                val label = value.formatCurrencyForChart(currency)
                textPaint.getTextBounds(label, 0, label.length, labelBounds)
                if (labelBounds.width() > maxYLabelWidth) {
                    maxYLabelWidth = labelBounds.width()
                }
            }
        }
        return maxYLabelWidth
    }

    /**
     * Works out whether every date label fits its bar slot and, if so, the tallest label height;
     * the slot is 95% of the area right of the y axis divided by the bar count. With width 400,
     * axis 1 and 5 bars, slots are 75.81 px and labels may be up to 64.44 px wide.
     */
    private fun getMaxXLabelHeight() : Int {
        allDatesFit = true // keep default as true, set to false in required.
        val xLabels = getDateLabels()

        var maxXLabelHeight = 0
        // assuming equal width of each bar
        if (xLabels.isNotEmpty()) {
            val barsAreaWidth = getContentBounds().width() - axesLineWidth
            val barWidth = barsAreaWidth * 0.95F / bars.size
            val paint = Paint()
            paint.isAntiAlias = true
            paint.style = Paint.Style.FILL
            paint.textSize = textSize.toFloat()
            paint.color = textColour


            // Calculate height only if all dates fit. If any date is > 85% of bar width(ie. does not fit)
            // then mark all dates as too long to fit and don't calculate height.
            for (xLabel in xLabels) {
                val bounds = Rect()
                paint.getTextBounds(xLabel, 0, xLabel.length, bounds)

                // A label that fits only raises the height if it is taller; one that is too wide
                // clears allDatesFit, but the loop still goes on.
                if (bounds.width() <= barWidth * 0.85F && bounds.height() > maxXLabelHeight) {
                    maxXLabelHeight = bounds.height()
                    Timber.v("max height changed")
                } else if (bounds.width() > barWidth * 0.85F) {
                    allDatesFit = false
                    Timber.v("all labels fit changed to false")
                }
            }
            Timber.v("all labels fit is $allDatesFit")
            if (!allDatesFit) {
                maxXLabelHeight = 0 // if date labels do not fit, the bars take up the entire height.
            }
        }

        return maxXLabelHeight
    }

    /**
     * Draws the x axis along the bottom and the y axis along the left of contentBounds, each
     * ending in a two-stroke arrow head whose strokes run axesArrowLength px back from the tip at
     * 45 degrees.
     */
    private fun drawAxes(canvas: Canvas) {
        contentBounds = getContentBounds()
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = axesLineColour
        paint.strokeWidth = axesLineWidth.toFloat()

        // Coordinates of the bottom left of the graph.
        val originX = contentBounds.left
        val originY = contentBounds.bottom

        canvas.drawLine( originX, originY, contentBounds.right,originY, paint)
        canvas.drawLine( originX, originY, originX, contentBounds.top, paint)

        // x axis arrow head
        canvas.drawLine(contentBounds.right, originY, contentBounds.right.minus(axesArrowLength), originY.minus(axesArrowLength), paint)
        canvas.drawLine(contentBounds.right, originY, contentBounds.right.minus(axesArrowLength), originY.plus(axesArrowLength), paint)

        // y axis arrow head
        canvas.drawLine(originX, contentBounds.top, originX.minus(axesArrowLength), contentBounds.top.plus(axesArrowLength), paint)
        canvas.drawLine(originX, contentBounds.top, originX.plus(axesArrowLength), contentBounds.top.plus(axesArrowLength), paint)
    }

    /**
     * Uses the contentBounds left by drawAxes, so it must run after it. Each bar gets an equal
     * slot; spent of 0 or less draws no bar but still advances leftX, so later bars keep their
     * slots.
     */
    private fun drawBars(canvas: Canvas) {
        val paint = Paint()
        paint.isAntiAlias = true

        val originX = contentBounds.left + axesLineWidth
        var leftX = originX
        val originY = contentBounds.bottom - axesLineWidth
        // With a height of 200 px, axis 1 and max 50, each unit is 199 * 0.9 / 50 = 3.582 px, so
        // the largest value reaches 90% of the height.
        val scaleHeight = (contentBounds.height() - axesLineWidth) * 0.90F / getMax()
        val barsAreaWidth = (contentBounds.width() - axesLineWidth) * 0.95F

        // assuming equal width of each bar
        val barWidth = barsAreaWidth/bars.size

        for (bar in bars) {
            val barOutlineRect = RectF()

            val barHeight = bar.spent * scaleHeight
            if (barHeight > 0F) {
                barOutlineRect.left = leftX
                barOutlineRect.right = leftX.plus(barWidth)
                barOutlineRect.bottom = originY
                barOutlineRect.top = originY.minus(barHeight)

                paint.style = Paint.Style.STROKE
                paint.color = barOutlineColour
                canvas.drawRect(barOutlineRect, paint)

                paint.style = Paint.Style.FILL
                paint.color = barColour
                canvas.drawRect(barOutlineRect, paint)
            }

            // The budget line is drawn even when spending is 0 or negative, as a 2 px dashed
            // stroke, 16 px on and 16 px off, across the bar slot; budgets are part of getMax, so
            // the line stays within the scaled height.
            if (bar.budget != null) {
                val dashPaint = Paint()
                dashPaint.isAntiAlias = true
                dashPaint.style = Paint.Style.STROKE
                dashPaint.strokeWidth = 2F
                dashPaint.color = barOutlineColour
                dashPaint.pathEffect = DashPathEffect(floatArrayOf(16f, 16f), 0f)
                val budgetHeight = originY.minus(bar.budget * scaleHeight)
                canvas.drawLine(leftX, budgetHeight, leftX.plus(barWidth), budgetHeight, dashPaint)
            }

            leftX = leftX.plus(barWidth)
        }

    }

    /**
     * Resetting yLabelsWidth first makes contentBounds start at paddingLeft, so labels begin at
     * the padding edge. Labels are right-aligned in a column of maxYLabelWidth, followed by an
     * axesArrowLength gap and a 16 px tick that ends exactly where the y axis is drawn later.
     */
    private fun drawYTicks(canvas: Canvas) {
        yLabelsWidth = 0F // reset

        contentBounds = getContentBounds()

        // Coordinates of the bottom left corner of the graph.
        val originX = contentBounds.left
        val originY = contentBounds.bottom

        val yLineEndX = originX + 16
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.color = axesLineColour
        paint.strokeWidth = axesLineWidth.toFloat()

        val textPaint = Paint()
        textPaint.isAntiAlias = true
        textPaint.style = Paint.Style.FILL
        textPaint.textSize = textSize.toFloat()
        textPaint.color = textColour

        // y axis ticks
        // Draw y axis value and tick for every 4th of the max value.
        val paddingBetweenTicks = (contentBounds.height() - axesLineWidth) * 0.90F / numTicks

        val yLabels = getValueLabels()

        val maxYLabelWidth = getMaxYLabelWidth(yLabels, textPaint)

        if (currency.isNotBlank()) {
            for (i in 1..yLabels.size) {
                val bounds = Rect()
                val label = (yLabels[i-1]).formatCurrencyForChart(currency)
                textPaint.getTextBounds(label, 0, label.length, bounds)
                // drawText takes a baseline, so adding half the text height puts the label's
                // middle roughly on the tick.
                canvas.drawText(label, originX + maxYLabelWidth - bounds.width(), originY - axesLineWidth - i*paddingBetweenTicks + bounds.height()/2F, textPaint)


                canvas.drawLine(originX + maxYLabelWidth + axesArrowLength, originY - (axesLineWidth / 2F) - i * paddingBetweenTicks,
                    yLineEndX + maxYLabelWidth + axesArrowLength, originY - (axesLineWidth / 2F) - i * paddingBetweenTicks, paint)
            }
        }
        // Stored for the later steps; with a blank currency it is still 16 + axesArrowLength = 28
        // px, keeping room for the y-axis arrow head.
        yLabelsWidth = maxYLabelWidth + 16F + axesArrowLength
    }

    /**
     * Skipped when any label was too wide in this pass's getMaxXLabelHeight; otherwise each label
     * is centred in its bar slot.
     */
    private fun drawXLabels(canvas: Canvas) {
        if (!allDatesFit) {
            return
        }

        contentBounds = getContentBounds()

        // Coordinates of the bottom left corner of the graph.
        val originX = contentBounds.left
        val originY = contentBounds.bottom

        // x axis labels
        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textSize = textSize.toFloat()
        paint.color = textColour

        val barsAreaWidth = (contentBounds.width() - axesLineWidth) * 0.95F
        val barWidth = barsAreaWidth/bars.size

        val xLabels = getDateLabels()
        for (i in 1..xLabels.size) {
            val bounds = Rect()
            val label = xLabels[i-1]
            paint.getTextBounds(label, 0, label.length, bounds)
            // The slot centre for bar i is contentBounds.left + (i - 0.5) * barWidth; the baseline
            // sits at the bottom of the band reserved by xLabelsHeight, pushed down by the axis
            // width.
            canvas.drawText(label, originX + i * barWidth - barWidth/2F - bounds.width()/2F,
                originY + xLabelsHeight + axesLineWidth,
                paint)
        }

    }

    /**
     * Writes each bar's amount centred above it, 8 px plus half the text height above the bar top.
     * Bars of 0 or less count as height 0, so negative amounts sit just above the x axis in
     * greenTextColour, while others use the outline colour. A label wider than 85% of the slot is
     * not drawn.
     */
    private fun drawTotalSpent(canvas: Canvas) {
        contentBounds = getContentBounds()

        // Coordinates of the bottom left corner of the graph.
        val originX = contentBounds.left
        val originY = contentBounds.bottom

        val paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        paint.textSize = textSize.toFloat()

        val barsAreaWidth = (contentBounds.width() - axesLineWidth) * 0.95F
        val barWidth = barsAreaWidth/bars.size
        val scaleHeight = (contentBounds.height() - axesLineWidth) * 0.90F / getMax()
        val spentLabels = getTotalSpentLabels()

        for (i in 1..spentLabels.size) {
            var barHeight = bars[i - 1].spent * scaleHeight
            if (barHeight < 0F) {
                barHeight = 0F
            }

            val bounds = Rect()
            val spent = spentLabels[i - 1].first
            val isSpentNegative = spentLabels[i - 1].second
            if (spent != null) {
                paint.color = if (isSpentNegative) {
                    greenTextColour
                } else {
                    barOutlineColour
                }

                paint.getTextBounds(spent, 0, spent.length, bounds)
                if (bounds.width() <= barWidth * 0.85F) {
                    canvas.drawText(spent, originX + i * barWidth - barWidth/2F - bounds.width()/2F,
                        originY - barHeight - 8 - bounds.height()/2f, paint)
                }

            }

        }

    }


}
