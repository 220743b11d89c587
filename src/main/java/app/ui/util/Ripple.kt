/*
 * Keeps the current background as the ripple's content layer so it still shows underneath, and
 * calling this twice nests one ripple inside another.
 */
package app.ui.util

import android.content.res.ColorStateList
import android.graphics.drawable.RippleDrawable
import android.view.View

/** Puts a touch ripple of [color] over the view's background. */
fun View.ripple(color: Int) {
    background = RippleDrawable(ColorStateList.valueOf(color), background, null)
}
