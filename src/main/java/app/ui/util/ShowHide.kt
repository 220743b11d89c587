/*
 * Toggles visibility; hide uses GONE, so the view also gives up its layout space.
 */
package app.ui.util

import android.view.View

fun show(view: View) {
    view.visibility = View.VISIBLE
}

fun hide(view: View) {
    view.visibility = View.GONE
}
