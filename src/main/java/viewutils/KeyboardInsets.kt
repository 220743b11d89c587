/*
 * Wraps doOnApplyWindowInsets to add the keyboard's bottom inset to the values that block
 * receives.
 */
package viewutils

import android.graphics.Rect
import android.view.View
import androidx.core.view.WindowInsetsCompat
import app.ui.util.doOnApplyWindowInsets

/**
 * Hands each window insets to block with the view's start padding and margins and the keyboard's
 * height over the bottom of the screen (0 while it is hidden).
 */
fun View.setupKeyboardInsets(block: (View, WindowInsetsCompat, Rect, Rect, Int) -> Unit) =
    doOnApplyWindowInsets { view, insets, padding, margin ->
        val bottomInset = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        block(view, insets, padding, margin, bottomInset)
        // The insets are returned unconsumed, so child views still receive them.
        insets
    }
