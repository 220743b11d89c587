/*
 * Stand-in for me.tankery.lib.circularseekbar.CircularSeekBar (the CircularSeekBar library, not
 * served by Maven Central): a view that draws its progress as an arc of a circle.
 */
package me.tankery.lib.circularseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

open class CircularSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {

    var max = 100f
    var progress = 0f
        private set
    var pointerColor = Color.GRAY
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeWidth = 8f }
    private val oval = RectF()

    fun setProgress(value: Float) {
        progress = value.coerceIn(0f, max)
        invalidate()
    }

    fun setCircleProgressColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val inset = paint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, -90f, 360f * progress / max, false, paint)
    }
}
