/*
 * A frame layout that sizes one side from the other using a ratio read from a styleable string
 * attribute. The constructor parses that attribute into ratioBasis and aspectRatio, and onMeasure
 * then forces the derived side to an exact size.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import app.config.StyleableAttrs
import kotlin.math.roundToInt

class AspectRatioFrameLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0, 0) {

  var aspectRatio = 0f
  var ratioBasis = 1

  init {
    val a = context.obtainStyledAttributes(
        attrs,
        StyleableAttrs.aspectRatioFrameLayout,
        0,
        0
    )
    // expected format: "W,<a>:<b>" or "H,<a>:<b>"
    val config = a.getString(0)
    if (config != null) {
      config!!.split(",").also {
        // Any prefix other than "W" gives 1, so the height is derived from the width, which is
        // also the default.
        ratioBasis = when (it[0]) {
          "W" -> 0
          "H" -> 1
          else -> 1
        }
        it[1].split(":").also {
          // For "H,16:9", aspectRatio is 16/9; with a width of 1080 px, onMeasure makes the height
          // 1080/(16/9) = 607.5, rounded to exactly 608.
          aspectRatio = it[0].toFloat() / it[1].toFloat()
        }
      }
    }
    a.recycle()
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    if (ratioBasis == 1) {
      super.onMeasure(
          widthMeasureSpec,
          MeasureSpec.makeMeasureSpec(
              (MeasureSpec.getSize(widthMeasureSpec) / aspectRatio).roundToInt(),
              MeasureSpec.EXACTLY
          )
      )
    } else {
      super.onMeasure(
          MeasureSpec.makeMeasureSpec(
              (MeasureSpec.getSize(heightMeasureSpec) * aspectRatio).roundToInt(),
              MeasureSpec.EXACTLY
          ), heightMeasureSpec
      )
    }
  }
}
