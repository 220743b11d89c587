package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.data2.AppPrefs
import app.ui.util.applyFontResource
import utils.fontResourceId
import java.util.regex.Pattern

class ArabicTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {

  init{
    applyFontResource(
        AppPrefs.companyFont.fontResourceId(0)
    )
  }

  // A getter: TextView's constructor sets the layout's text before this class's fields are set.
  val arabicScale get() = 2f
  var isEnlarged = false

  fun containsArabic(text: CharSequence?): Boolean {
    // Matches text with any character in U+0621–U+064A, on any of its lines. Null text falls back
    // to the current text.
    val arabicChars = Pattern.compile(".*[\\u0621-\\u064A]+.*", Pattern.DOTALL)
    val textCheck = (text ?: getText())
    return arabicChars.matcher(textCheck).matches()
  }

  override fun setText(text: CharSequence?, type: TextView.BufferType?) {
    // isEnlarged keeps the scale from stacking. Arabic text doubles the size (14px becomes 28px),
    // and non-Arabic text halves it back.
    if (containsArabic(text) && !isEnlarged) {
      super.setTextSize(
          TypedValue.COMPLEX_UNIT_PX,
          paint.textSize * arabicScale
      )
      isEnlarged = true
    }
    if (!containsArabic(text) && isEnlarged) {
      super.setTextSize(TypedValue.COMPLEX_UNIT_PX, paint.textSize / arabicScale)
      isEnlarged = false
    }
    super.setText(text, type)
  }

  override fun setTextSize(unit: Int, size: Float) {
    // Checks the text already shown, so a new size keeps the Arabic doubling.
    super.setTextSize(unit, size * if (containsArabic(null)) arabicScale else 1f)
  }

}
