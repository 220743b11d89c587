/*
 * Switches text to the given typeface and fakes bold or italic that the paint's earlier style had
 * but the new typeface lacks, the same way for measuring and drawing.
 */
package app.common

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.TypefaceSpan

class BoldItalicTypefaceSpan(
    private val typeface: Typeface
) : TypefaceSpan("")
{
    companion object {
        private fun applyTypeface(paint: TextPaint, newTypeface: Typeface) {
            val oldStyle = paint.typeface?.style ?: 0
            // Old BOLD_ITALIC (3) and new ITALIC (2) give 3 and not 2 = 1, so only fake bold is
            // applied.
            val fakeStyle = oldStyle and newTypeface.style.inv()

            if (fakeStyle and Typeface.BOLD != 0) {
                paint.isFakeBoldText = true
            }
            if (fakeStyle and Typeface.ITALIC != 0) {
                paint.textSkewX = -0.25f
            }
            paint.typeface = newTypeface
        }
    }

    override fun updateDrawState(ds: TextPaint) {
        applyTypeface(ds, typeface)
    }

    override fun updateMeasureState(paint: TextPaint) {
        applyTypeface(paint, typeface)
    }
}
