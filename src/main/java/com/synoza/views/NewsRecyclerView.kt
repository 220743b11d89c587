/*
 * Lets the list take over a gesture only when the finger has moved clearly sideways, leaving other
 * moves to child views.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

class NewsRecyclerView(context: Context, attrs: AttributeSet) : RecyclerView(context, attrs) {

    /**
     * Touch-down position, compared against every later move in the same gesture.
     */
    private var downX = 0f
    private var downY = 0f
    private val swipeThreshold = 100

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = e.x
                downY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at (0,0) then a move to (150,40) goes to the normal RecyclerView
                // check, while a move to (150,200) or (80,0) is never intercepted.
                val deltaX = abs(e.x - downX)
                val deltaY = abs(e.y - downY)

                // Only a clearly horizontal swipe may be intercepted
                return if (deltaX > swipeThreshold && deltaX > deltaY) super.onInterceptTouchEvent(e) else false
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}
