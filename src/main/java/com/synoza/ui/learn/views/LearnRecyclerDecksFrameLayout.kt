/*
 * Clips its own drawing to its full bounds with square top corners and bottom corners rounded by a
 * dimension resource. The bounds are refreshed on every size change and the clip path is rebuilt
 * on each draw.
 */
package com.synoza.ui.learn.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.studyless.R

class LearnRecyclerDecksFrameLayout(
    context: Context,
    attrs: AttributeSet?,
) : FrameLayout(context, attrs, 0, 0) {

    private val cornerRadii: FloatArray = context.resources.getDimension(
        R.dimen.learn_recycler_decks_bottom_corners
    ).let {
        // Path.addRoundRect reads x,y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the bottom two corners are rounded.
        floatArrayOf(
            0f, 0f,
            0f, 0f,
            it, it,
            it, it
        )
    }

    private val clipPath = Path()
    private val bounds = RectF()

    override fun onDraw(canvas: Canvas) {
        // Reset is needed so that repeated draws do not pile extra shapes into the same path.
        clipPath.reset()
        clipPath.addRoundRect(bounds, cornerRadii, Path.Direction.CW)
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
    }
}
