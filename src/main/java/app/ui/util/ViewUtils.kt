/*
 * Wrappers over view coloring, padding and removal calls that take the view as an argument instead
 * of being called on it.
 */
package app.ui.util

import android.content.res.ColorStateList
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton

object ViewUtils {
    fun applyColor(button: MaterialButton, color: Int) {
        button.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    /**
     * These values are pixels, not dp, unlike applyPadding.
     */
    fun setPadding(view: View, start: Int, top: Int, end: Int, bottom: Int) = view.setPaddingRelative(start, top, end, bottom)

    fun setBackgroundTint(view: View, tint: ColorStateList) {
        view.backgroundTintList = tint
    }

    /**
     * Throws NullPointerException when the color state list resource cannot be resolved.
     */
    fun getColorStateList(view: View, @ColorRes id: Int): ColorStateList = ContextCompat.getColorStateList(view.context, id)!!

    /** Takes a transient view (a reward shown over a screen) off the screen. */
    fun reset(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
