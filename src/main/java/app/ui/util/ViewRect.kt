/*
 * Builds bounds relative to the window, so a 100 by 40 view at (20, 300) gives Rect(20, 300, 120,
 * 340).
 */
package app.ui.util

import android.graphics.Rect
import android.view.View

/** The view's bounds in window coordinates. */
fun getRect(view: View): Rect {
    val location = IntArray(2)
    view.getLocationInWindow(location)
    return Rect(location[0], location[1], location[0] + view.width, location[1] + view.height)
}
