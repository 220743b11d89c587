/*
 * Stand-in for me.tankery.lib.circularseekbar.CircularSeekBar (the CircularSeekBar library, not
 * served by the registries here): a ring with its progress arc and a pointer at the arc's end,
 * drawn in the colours set; progress runs from 0 to max (100).
 */
package me.tankery.lib.circularseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

open class CircularSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : View(context, attrs) {

    private val stroke = 8f * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = stroke }
    private val oval = RectF()

    var max: Float = 100f
        set(value) { field = value; invalidate() }
    var progress: Float = 0f
        set(value) { field = value.coerceIn(0f, max); invalidate() }
    var circleColor: Int = Color.LTGRAY
        set(value) { field = value; invalidate() }
    var circleProgressColor: Int = Color.GREEN
        set(value) { field = value; invalidate() }
    var pointerColor: Int = Color.GREEN
        set(value) { field = value; invalidate() }

    override fun onDraw(canvas: Canvas) {
        val radius = min(width, height) / 2f - stroke
        oval.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        paint.style = Paint.Style.STROKE
        paint.color = circleColor
        canvas.drawOval(oval, paint)
        val sweep = 360f * progress / max
        paint.color = circleProgressColor
        canvas.drawArc(oval, -90f, sweep, false, paint)
        val angle = Math.toRadians((sweep - 90f).toDouble())
        paint.style = Paint.Style.FILL
        paint.color = pointerColor
        canvas.drawCircle(oval.centerX() + radius * cos(angle).toFloat(), oval.centerY() + radius * sin(angle).toFloat(), stroke, paint)
    }
}
