/*
 * Gives a view's own size as a Rect at the origin, ignoring its position.
 */
package ui

import android.graphics.Rect
import android.view.View

val View.bounds: Rect
    get() = Rect(0, 0, width, height)
