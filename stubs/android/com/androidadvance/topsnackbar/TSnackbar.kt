/*
 * Stand-in for the TSnackbar library (com.androidadvance:topsnackbar), which no registry serves:
 * a message bar shown at the top of the screen, with an optional action, that hides itself after
 * its duration (Snackbar's LENGTH_* values) unless that is LENGTH_INDEFINITE.
 */
package com.androidadvance.topsnackbar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

class TSnackbar private constructor(private val parent: ViewGroup, text: CharSequence, private val duration: Int) {

    class SnackbarLayout(context: Context) : LinearLayout(context) {
        val messageView = TextView(context).apply { id = com.google.android.material.R.id.snackbar_text }
        val actionView = Button(context).apply { visibility = GONE }

        init {
            gravity = Gravity.CENTER_VERTICAL
            addView(messageView, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            addView(actionView)
        }
    }

    val view = SnackbarLayout(parent.context).apply { messageView.text = text }

    fun setAction(text: CharSequence, listener: (View) -> Unit): TSnackbar {
        view.actionView.text = text
        view.actionView.visibility = View.VISIBLE
        view.actionView.setOnClickListener(listener)
        return this
    }

    /**
     * Unlike the library, whose manager shows one bar at a time and slides it in, this bar appears
     * at once with no queue, so bars shown together stack in the parent.
     */
    fun show() {
        parent.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP))
        if (duration != Snackbar.LENGTH_INDEFINITE) {
            view.postDelayed(::dismiss, if (duration == Snackbar.LENGTH_SHORT) 1500L else 2750L)
        }
    }

    fun dismiss() {
        parent.removeView(view)
    }

    companion object {
        /** Shown in the nearest FrameLayout at or above view, as the library does. */
        fun make(view: View, text: CharSequence, duration: Int): TSnackbar {
            var parent: View? = view
            while (parent != null && parent !is FrameLayout) parent = parent.parent as? View
            return TSnackbar((parent ?: view.rootView) as ViewGroup, text, duration)
        }
    }
}
