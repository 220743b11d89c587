/*
 * Replaces the view's background tint with one color used in every state.
 */
package app.ui.util

import android.content.res.ColorStateList
import android.view.View

/** Tints the view's background with color. */
fun View.setBackgroundTint(color: Int) {
    backgroundTintList = ColorStateList.valueOf(color)
}
