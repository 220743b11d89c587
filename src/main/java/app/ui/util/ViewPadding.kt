/*
 * Truncates dp to whole pixels, so 3 dp at density 2.75 gives 8 px; start and end follow the
 * layout direction.
 */
package app.ui.util

import android.view.View

/** Sets the padding, given in dp. */
fun View.applyPadding(start: Int, top: Int, end: Int, bottom: Int) {
    val density = resources.displayMetrics.density
    setPaddingRelative((start * density).toInt(), (top * density).toInt(), (end * density).toInt(), (bottom * density).toInt())
}
