/*
 * Covers its area with one colour but leaves clearRect open, painting up to four bands around it;
 * each new clearRect redraws.
 */
package com.synoza.garbetor

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Covers itself with the colour of its background, less clearRect (in its own coordinates),
 * through which the highlighted views show.
 */
class GarbeTorView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    /**
     * Runs before init, so it still sees the XML background; a non-colour background gives 0, and
     * onDraw then paints nothing.
     */
    private val dimPaint = Paint().apply {
        color = (background as? ColorDrawable)?.color ?: 0
    }

    var clearRect: RectF = RectF()
        set(value) {
            field = value
            invalidate()
        }

    init {
        background = null
        // FrameLayout skips onDraw by default.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dimPaint.color == 0) return
        val w = width.toFloat()
        val h = height.toFloat()
        if (clearRect.isEmpty) {
            canvas.drawRect(0f, 0f, w, h, dimPaint)
            return
        }
        canvas.drawRect(0f, 0f, w, clearRect.top, dimPaint)
        canvas.drawRect(0f, clearRect.bottom, w, h, dimPaint)
        // Side bands run only from top to bottom, so no two bands overlap: on 100×100 with
        // clearRect (20,30,60,70), left is x 0..20 and right is x 60..100, both at y 30..70.
        canvas.drawRect(0f, clearRect.top, clearRect.left, clearRect.bottom, dimPaint)
        canvas.drawRect(clearRect.right, clearRect.top, w, clearRect.bottom, dimPaint)
    }
}
