/*
 * The scale is reset in the end action, after GONE is set, so the jump back to full size is never
 * seen.
 */
package ui

import android.view.View

/** Shrinks the view away, then leaves it GONE at its full size for the next time it shows. */
fun View.collapse() {
    animate().scaleX(0f).scaleY(0f).setDuration(200).withEndAction {
        visibility = View.GONE
        scaleX = 1f
        scaleY = 1f
    }
}
