/*
 * Adapts a function with no arguments to View.OnClickListener.
 */
package viewutils

import android.view.View

/** A click listener that runs onClick; the clicked view is not used. */
class ClickAdapter(private val onClick: () -> Unit) : View.OnClickListener {
    override fun onClick(view: View) = onClick()
}
