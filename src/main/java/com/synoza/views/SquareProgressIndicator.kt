/*
 * Draws progress as a stroke that traces a rounded-square outline clockwise from the top center.
 * Attributes set the color, starting progress, corner radius and stroke width. onDraw rebuilds the
 * whole outline on each pass, measures its length and draws only the leading fraction given by
 * progress, so the setters only store a value and invalidate.
 */
package com.synoza.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.util.AttributeSet
import android.view.View
import app.config.StyleableAttrs
import kotlin.math.min

class SquareProgressIndicator(context: Context, attrs: AttributeSet) : View(context, attrs) {

    /**
     * Percent of the outline to draw: 0 draws nothing and 100 draws the whole loop.
     */
    private var progress = 0f
    private var indicatorColor = Color.BLUE
    private var cornerRadius = 15f
    private val paint = Paint().apply {
        color = Color.BLUE
        strokeWidth = 20f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val path = Path()
    private val pathMeasure = PathMeasure()
    private val segmentPath = Path()

    init {
        // Indices follow the styleable set: 0 is color, 1 progress, 2 corner radius and 3 stroke
        // width.
        val array = context.obtainStyledAttributes(attrs, StyleableAttrs.squareProgressIndicator, 0, 0)

        val roundCorners = array.getFloat(2, 15f)
        val borderWidth = array.getFloat(3, 20f)
        progress = array.getFloat(1, 0f)
        indicatorColor = array.getColor(0, Color.BLUE)
        paint.strokeWidth = borderWidth
        cornerRadius = roundCorners
        invalidate()

        array.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The square uses the shorter side and is anchored at the top-left; offset insets it by
        // half the stroke so the line isn't clipped at the edges.
        val size = min(width, height).toFloat()
        val offset = paint.strokeWidth / 2

        segmentPath.reset()
        path.reset()

        // Rounded square outline, starting and ending at the top center
        path.moveTo(size / 2f, offset)
        path.lineTo((size - offset) - cornerRadius, offset)
        path.quadTo(size - offset, offset, size - offset, offset + cornerRadius)
        path.lineTo(size - offset, (size - offset) - cornerRadius)
        path.quadTo(size - offset, size - offset, (size - offset) - cornerRadius, size - offset)
        path.lineTo(offset + cornerRadius, size - offset)
        path.quadTo(offset, size - offset, offset, (size - offset) - cornerRadius)
        path.lineTo(offset, offset + cornerRadius)
        path.quadTo(offset, offset, offset + cornerRadius, offset)
        path.lineTo(size / 2f, offset)

        pathMeasure.setPath(path, false)
        val pathLength = pathMeasure.length
        // Example: progress 25 gives a quarter of the length, which by symmetry ends at the middle
        // of the right side.
        val distance: Float = (progress / 100f) * pathLength
        pathMeasure.getSegment(0f, distance, segmentPath, true)

        paint.color = indicatorColor
        canvas.drawPath(segmentPath, paint)
    }

    fun setProgress(value: Float) {
        progress = value
        invalidate()
    }

    fun setIndicatorColor(color: Int) {
        indicatorColor = color
        invalidate()
    }
}
