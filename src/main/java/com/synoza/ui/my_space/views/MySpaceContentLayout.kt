/*
 * A frame that intercepts every touch while interaction is off, so none reaches its children.
 * Interaction is on by default.
 */
package com.synoza.ui.my_space.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

/** My space's content; while interaction is off it keeps touches from its views. */
class MySpaceContentLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    private var interactionEnabled = true

    fun setInteractionEnabled(enabled: Boolean) {
        interactionEnabled = enabled
    }

    /**
     * Returning true takes the gesture away from the children and sends it to this layout instead.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = !interactionEnabled || super.onInterceptTouchEvent(ev)
}
