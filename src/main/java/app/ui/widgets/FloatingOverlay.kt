package app.ui.widgets

import android.content.Context
import android.widget.FrameLayout

/** The strip a screen lays over its content, at its end side, while the user's settings turn it on. */
class FloatingOverlay(context: Context) : FrameLayout(context)
