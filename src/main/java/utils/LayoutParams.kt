/*
 * View helpers for reading constraint layout params and for applying the company colour.
 */
package utils

import android.content.res.ColorStateList
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/** The view's constraints; changes apply on the next layout. */
val View.constraintParams: ConstraintLayout.LayoutParams
    get() = layoutParams as ConstraintLayout.LayoutParams

/** Tints the view's background with the company colour. */
fun View.applyCompanyColor(color: Int) {
    // A single-colour list tints the background the same in every state.
    backgroundTintList = ColorStateList.valueOf(color)
}
