/*
 * Makes the zoomable image view take a height that keeps the drawable's aspect ratio whenever the
 * parent doesn't fix the height exactly.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ortiz.touchview.TouchImageView
import kotlin.math.roundToInt

class MyTouchImageView(context: Context, attrs: AttributeSet?): TouchImageView(context, attrs, 0) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        if (heightMode == View.MeasureSpec.EXACTLY) return

        val drawable = drawable ?: return
        // Example: a 400x300 drawable gives a ratio of 1.333, so a measured width of 1080 yields a
        // height of 810; the width from the superclass is kept.
        val ratio = drawable.intrinsicWidth.toFloat() / drawable.intrinsicHeight.toFloat()
        val width = measuredWidth.toFloat()
        setMeasuredDimension(measuredWidth, (width / ratio).roundToInt())
    }
}
