/*
 * Stops the parent from intercepting gestures with two or more fingers, while leaving every event
 * for the view to handle.
 */
package app.learn.screens

import android.view.MotionEvent
import android.view.View

/**
 * The touches of a PDF page: while two fingers zoom the page, the pager behind it does not take
 * them for a swipe; the page view itself handles every touch.
 */
class PdfTouchListener : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Requested again on each multi-finger event, since a parent resets this flag when a
        // gesture starts or ends.
        if (event.pointerCount > 1) v.parent?.requestDisallowInterceptTouchEvent(true)
        // Returning false passes the event on to the view's own onTouchEvent.
        return false
    }
}
