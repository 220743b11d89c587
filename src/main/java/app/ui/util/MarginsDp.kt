/*
 * Converts dp margins to pixels with the display density and rounds to the nearest pixel, so 5 dp
 * at density 2.75 gives 14 px.
 */
package app.ui.util

import android.view.View
import android.view.ViewGroup
import kotlin.math.roundToInt

/** Sets the view's top and bottom margins, in dp. */
fun View.setMarginsDp(top: Int, bottom: Int) {
    val density = resources.displayMetrics.density
    val params = layoutParams as ViewGroup.MarginLayoutParams
    params.topMargin = (top * density).roundToInt()
    params.bottomMargin = (bottom * density).roundToInt()
    layoutParams = params
}
