/*
 * Turns a (View, MotionEvent) -> Boolean function into a View.OnTouchListener, passing its result
 * back as the consumed flag.
 */
package app.events.ui

import android.view.MotionEvent
import android.view.View

class TouchListenerAdapter(private val callback: (View, MotionEvent) -> Boolean) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        return callback(v, event)
    }
}
