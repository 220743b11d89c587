/*
 * WebView that times each press: if the finger lifts or the gesture is cancelled before 500 ms, it
 * lets the parent intercept touches again.
 */
package com.synoza.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.WebView

class WebViewForScrollView: WebView {
    private var longPressed = false
    /**
     * Main-looper handler, so the runnable sets longPressed on the same thread that reads it in
     * onTouchEvent.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    private val longPressRunnable = Runnable { longPressed = true }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs, 0)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                longPressed = false
                handler.postDelayed(longPressRunnable, 500)
            }
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                // Removing the callback stops a timer from a finished gesture from marking the
                // next one as long.
                handler.removeCallbacks(longPressRunnable)
                if (!longPressed) parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // The WebView still receives every event.
        return super.onTouchEvent(event)
    }
}
