package app.meldazo.wanderlust.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import app.meldazo.wanderlust.R
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.min

/**
 * Custom [View] class for a pie chart; with 'donut' style.
 *
 * To create a slice, call [Slice] constructor with the arguments color, value, and drawable.
 *
 * Note: This View requires that a minimum height and width be set, as it will not default to the
 * circle's diameter.
 *
 * @constructor Creates a [PieChart] given a [Context] reference, [AttributeSet], and style attribute.
 *
 * @param context Reference to [Context]; must always be passed.
 * @param attrs View style attributes; may be passed.
 * @param defStyleAttr Default style attribute; may be passed.
 */
class PieChart @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
	: View(context, attrs, defStyleAttr)
{
	/* Configuration vars */
	private var textSize = DEFAULT_TEXT_SIZE_SP.toInt()
	private var iconSize = DEFAULT_ICON_SIZE_DP.toInt()
	private var decorRingWeight = DEFAULT_DECOR_RING_WEIGHT
	private var innerHoleWeight = DEFAULT_INNER_HOLE_WEIGHT
	private var decorRingColour = 0
	private var textColour = 0
	private var iconColour = 0

	/* Resource vars */
	private var chartRadius = 0F
	private var slices = arrayListOf<Slice>()
	private var contentBounds = RectF()
	private var slicePath = Path()
	private val paint = Paint()

	/* Resources */
	init {
		// Fallback colours. This block runs before the next one, and initAttributes only
		// overwrites these when attrs is given.
		decorRingColour = ContextCompat.getColor(context, R.color.colorDefaultPieRingColour )
		textColour      = ContextCompat.getColor(context, R.color.colorTextPrimary )
		iconColour      = ContextCompat.getColor(context, R.color.colorDefaultPieIconColour )
	}

	/* Initialise class variables and defaults. */
	init {
		/* Set defaults for Paint object. */
		paint.isAntiAlias = true
		paint.style = Paint.Style.FILL

		initAttributes(attrs)
	}

	// Retrieves initial variable values for the [PieChart], given from XML creation.
	private fun initAttributes(attrs : AttributeSet?) {
		val metrics = resources.displayMetrics

		if(attrs != null) {
			val typedAttr = context.theme.obtainStyledAttributes(
				attrs,
				R.styleable.PieChart,
				0,
				0
			)

			try {
				// The fallback is 12sp converted to whole pixels, e.g. 24 px at a scaled density
				// of 2.
				textSize = typedAttr.getDimensionPixelSize(
					R.styleable.PieChart_labelTextSize,
					TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_SP,
						DEFAULT_TEXT_SIZE_SP,
						metrics
					).toInt()
				)

				textColour = typedAttr.getColor(
					R.styleable.PieChart_labelTextColour,
					ContextCompat.getColor(context, R.color.colorTextPrimary)
				)

				iconSize = typedAttr.getDimensionPixelSize(
					R.styleable.PieChart_sliceIconSize,
					TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP,
						DEFAULT_ICON_SIZE_DP,
						metrics
					).toInt()
				)

				iconColour = typedAttr.getColor(
					R.styleable.PieChart_sliceIconColour,
					ContextCompat.getColor(context, R.color.colorDefaultPieIconColour)
				)

				decorRingColour = typedAttr.getColor(
					R.styleable.PieChart_decorRingColour,
					ContextCompat.getColor(context, R.color.colorDefaultPieRingColour)
				)

				decorRingWeight = typedAttr.getFloat(
					R.styleable.PieChart_decorRingWeight,
					DEFAULT_DECOR_RING_WEIGHT
				)

				innerHoleWeight = typedAttr.getFloat (
					R.styleable.PieChart_innerHoleWeight,
					DEFAULT_INNER_HOLE_WEIGHT
				)
			}
			finally {
				// Placed in finally so the TypedArray is recycled even if a getter throws.
				typedAttr.recycle()
			}
		}
		else {
			textSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP,
				DEFAULT_TEXT_SIZE_SP,
				metrics
			).toInt()

			iconSize = TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP,
				DEFAULT_ICON_SIZE_DP,
				metrics
			).toInt()
		}
	}

	/* Draws the pie chart and all children (icons / text). */
	override fun onDraw(canvas: Canvas) {
		super.onDraw(canvas)

		// drawSlices must run first because it sets contentBounds, which the later steps read.
		// Each later step paints over the one before it.
		drawSlices(canvas)
		drawDecorRing(canvas)
		drawPercentValues(canvas)
		drawIcons(canvas)
	}

	/* Calculates the size of the circle that will be drawn (based on height & width). */
	override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
		super.onSizeChanged(width, height, oldWidth, oldHeight)

		// The smaller padded side sets the radius, e.g. 300 x 200 with no padding gives 100.
		chartRadius = min(
			width - paddingLeft - paddingRight,
			height - paddingTop - paddingBottom
		) / 2F
	}

	// Returns the bounds of a square of the given size, centred within the padded view area.
	private fun getCentredSquareBounds(circleDiameter: Float) : RectF {
		val bounds = RectF()
		// Example: width 300, no padding and diameter 200 give left 50 and right 250.
		bounds.left = paddingLeft + ((width - paddingLeft - paddingRight
				- circleDiameter) / 2)
		bounds.top = paddingTop + ((height - paddingTop - paddingBottom
				- circleDiameter) / 2)
		bounds.right = (width - paddingRight
				- ((width - paddingLeft - paddingRight - circleDiameter) / 2))
		bounds.bottom = (height - paddingBottom
				- ((height - paddingTop - paddingBottom - circleDiameter) / 2))

		return bounds
	}

	/**
	 * Add a new [Slice] to the current [PieChart].
	 *
	 * @param slice Reference to a [Slice] containing the new slice values.
	 */
	fun addSlice(slice: Slice) {
		// After replaceSlices this adds to the caller's list, since that list is kept rather than
		// copied.
		slices.add(slice)
		this.invalidate()
	}

	/**
	 * Replaces all [Slice]s within the current [PieChart], with supplied list.
	 *
	 * @param newSlices An [ArrayList] containing references to the set of [Slice]s to display.
	 */
	fun replaceSlices(newSlices: ArrayList<Slice>) {
		// Keeps the reference, so later changes to newSlices show up on the next draw.
		this.slices = newSlices
		this.invalidate()
	}

	// Calculates a percentage (rounded) for one individual slice, relative to the total of all
	// slice values. Assumes each slice value is > 0.
	private fun getSlicePercentageString(slice: Slice) : String {
		// The percent format multiplies by 100, e.g. 0.125 gives "12.5%" in an English locale.
		val format = NumberFormat.getPercentInstance(Locale.getDefault())
		val maxFloatDigits = 1
		format.maximumFractionDigits = maxFloatDigits

		return format.format(slice.value / getTotal())
	}

	// Calculates the angle that should be represented by specific slice.
	private fun getSliceAngle(slice: Slice) : Float {
		// Example: values 1 and 3 give angles of 90 and 270 degrees.
		return slice.value / getTotal() * 360
	}

	// Sums all slice values.
	private fun getTotal() : Float {
		var total = 0F
		for(s in slices) {
			total += s.value
		}

		return total
	}

	// Draws all slices that the chart should contain.
	private fun drawSlices(canvas: Canvas) {
		val contentDiameter = 2 * chartRadius

		contentBounds = getCentredSquareBounds(contentDiameter)

		val icZoneBounds = getCentredSquareBounds(contentDiameter * innerHoleWeight)

		var startAngle = START_ANGLE_OFFSET

		for(s in slices) {
			slicePath = getSolidArcPath(
				slicePath,
				contentBounds,
				icZoneBounds,
				startAngle,
				getSliceAngle(s)
			)

			// Color.parseColor throws IllegalArgumentException for a string it can't parse, such
			// as hex digits without the leading #.
			paint.color = Color.parseColor(s.color)

			canvas.drawPath(slicePath, paint)

			startAngle += getSliceAngle(s)
		}
	}

	// Draws the decorative ring, that the slices sit between.
	private fun drawDecorRing(canvas: Canvas) {
		paint.color = decorRingColour

		// Radius 100 and weight 0.25 give a diameter of 150, so the ring covers radii 75 to 100
		// over the slices' outer edge.
		val decorRingDiameter = 2 * (chartRadius * (1 - decorRingWeight))
		val decorRingBounds = getCentredSquareBounds(decorRingDiameter)

		slicePath = getSolidArcPath(
			slicePath,
			contentBounds,
			decorRingBounds,
			0F,
			360F
		)

		canvas.drawPath(slicePath, paint)
	}

	// Draws on screen, the percentage that each [Slice] represents in the overall dataset.
	private fun drawPercentValues(canvas: Canvas) {
		// Midway across the decor ring: radius 100 and weight 0.25 give 87.5, between 75 and 100.
		val textZoneRadius = chartRadius * (1 - (decorRingWeight / 2))
		var angleBeforeSlice = START_ANGLE_OFFSET

		paint.textSize = textSize.toFloat()

		for(s in slices) {
			val sliceValuePercent = s.value / getTotal()

			// Because this breaks, a larger slice after a small one gets no label. Every large
			// slice is labelled only when the slices come largest first.
			if(sliceValuePercent < 0.03F) {
				break // Stop drawing text at the first small slice
			}

			// Example: a slice starting at 270 and spanning 90 degrees is labelled at 315.
			val angleAtHalfSlice = angleBeforeSlice + (getSliceAngle(s) / 2)
			val textGXcoord = getPointX(
				contentBounds.centerX(),
				textZoneRadius,
				angleAtHalfSlice
			)
			val textGYcoord = getPointY(
				contentBounds.centerY(),
				textZoneRadius,
				angleAtHalfSlice
			)

			val percentString = getSlicePercentageString(s)
			val textBounds = Rect()
			paint.getTextBounds(percentString, 0, percentString.length, textBounds)

			paint.color = textColour

			/* The position passed to drawText is where the leftmost part of the baseline will be set.
			 * The - textWidth / 2F and + textHeight / 2F rather awkward (yet necessary) way of
			 * centering the text in question in the correct slice.
			 */
			canvas.drawText(percentString,
			                textGXcoord - textBounds.width() / 2F,
			                textGYcoord + textBounds.height() / 2F,
							paint)

			angleBeforeSlice += getSliceAngle(s)
		}
	}

	// Draws the icons centered around an imaginary point, half-way between the inner radius of
	// the donut chart, and the inner radius of the ring that sits just outside of the slices.
	private fun drawIcons(canvas: Canvas) {
		// Midway between the hole edge and the ring's inner edge: radius 100 gives 28 + 47 / 2 =
		// 51.5.
		val icZoneRadius = chartRadius * innerHoleWeight + (chartRadius
				* (1 - decorRingWeight - innerHoleWeight)) / 2F
		var angleBeforeSlice = START_ANGLE_OFFSET

		for(s in slices) {
			val sliceValuePercent = s.value / getTotal()

			// This cut-off is higher than the 3% one for text, so a 3-5% slice gets a label but no
			// icon.
			if(sliceValuePercent < 0.05F) {
				break // Stop drawing icons at the first small slice
			}

			val angleAtHalfSlice = angleBeforeSlice + (getSliceAngle(s) / 2)
			val imageGXcoord = getPointX(
				contentBounds.centerX(),
				icZoneRadius,
				angleAtHalfSlice
			)
			val imageGYcoord = getPointY(
				contentBounds.centerY(),
				icZoneRadius,
				angleAtHalfSlice
			)

			// iconSize / 2 is integer division, so an odd size like 25 uses a half-size of 12.
			s.drawable.setBounds(
				(imageGXcoord - (iconSize / 2)).toInt(),
				(imageGYcoord - (iconSize / 2)).toInt(),
				(imageGXcoord + (iconSize / 2)).toInt(),
				(imageGYcoord + (iconSize / 2)).toInt()
			)

			// The tint stays on the slice's drawable after this call.
			s.drawable.setTint(iconColour)
			s.drawable.draw(canvas)

			angleBeforeSlice += getSliceAngle(s)
		}
	}
}
