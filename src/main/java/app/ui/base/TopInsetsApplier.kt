/*
 * Sets the view's top margin to the status-bar inset height and returns the insets unconsumed,
 * without using the passed padding or margin rectangles.
 */
package app.ui.base

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat

object TopInsetsApplier : (View, WindowInsetsCompat, Rect, Rect) -> WindowInsetsCompat {
    override fun invoke(view: View, windowInsets: WindowInsetsCompat, padding: Rect, margin: Rect): WindowInsetsCompat {
        val statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
        // The cast throws if the view's layout params are not MarginLayoutParams.
        val params = view.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = statusBars.top
        view.layoutParams = params
        return windowInsets
    }
}
