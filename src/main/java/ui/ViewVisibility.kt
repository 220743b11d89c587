/*
 * Hides a view so that it also gives up its layout space.
 */
package ui

import android.view.View

fun View.hide() {
    visibility = View.GONE
}
