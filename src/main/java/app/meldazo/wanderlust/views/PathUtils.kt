package app.meldazo.wanderlust.views

import android.graphics.Path
import android.graphics.RectF

import kotlin.math.cos
import kotlin.math.sin

/**
 * Angle is in degrees, clockwise from 3 o'clock like Path.addArc. This reduces to centreX +
 * distance*cos(angle), so 0° gives centreX + distance and 90° gives centreX.
 */
fun getPointX(centreX : Float, distance : Float, angle : Float) : Float {
    val radians = ((-angle) * Math.PI / 180) + Math.PI / 2
    return (centreX + distance * sin(radians)).toFloat()
}

/**
 * This reduces to centreY + distance*sin(angle). Because the y axis points down, 90° with distance
 * 10 gives centreY + 10, straight below the centre.
 */
fun getPointY(centreY : Float, distance : Float, angle : Float) : Float {
    val radians = ((-angle) * Math.PI / 180) + Math.PI / 2
    return (centreY + distance * cos(radians)).toFloat()
}

/**
 * Builds a ring segment between two circles into the caller's Path, which is cleared first and
 * returned so one Path can be reused across draws.
 */
fun getSolidArcPath(solidArcPath: Path, outerCircleBounds : RectF, innerCircleBounds : RectF,
                    startAngle : Float, sweepAngle : Float) : Path {
    solidArcPath.reset()
    // get a path to the start coordinate of the inner circle
    solidArcPath.moveTo(getPointX(innerCircleBounds.centerX(), innerCircleBounds.width()/2, startAngle),
        getPointY(innerCircleBounds.centerY(), innerCircleBounds.height()/2, startAngle))
    // draw the inner circle section
    solidArcPath.addArc(innerCircleBounds, startAngle, sweepAngle)
    // go to the end coordinate on the outer circle, convert angles to coordinates
    solidArcPath.lineTo(getPointX(outerCircleBounds.centerX(), outerCircleBounds.width()/2, startAngle + sweepAngle),
        getPointY(outerCircleBounds.centerY(), outerCircleBounds.height()/2, startAngle + sweepAngle))
    // draw the outer arc, angles need to be reversed to close the arc
    solidArcPath.addArc(outerCircleBounds, startAngle + sweepAngle, -sweepAngle)
    // go to the start coordinate of the inner circle, convert angles to coordinates to close the arc
    solidArcPath.lineTo(getPointX(innerCircleBounds.centerX(), innerCircleBounds.width()/2, startAngle),
        getPointY(innerCircleBounds.centerY(), innerCircleBounds.height()/2, startAngle))

    return solidArcPath
}
