package app.ui.util

import android.view.View
import android.view.ViewGroup

/** Takes the view out of the group that holds it, if any. */
fun View.removeFromParent() {
    (parent as? ViewGroup)?.removeView(this)
}
