package app.ui.util

import android.view.View

/** Fades the view out to GONE, then runs endAction. */
fun View.gone(endAction: () -> Unit) = fadeOut(endAction = endAction)
