/*
 * Returns the guideline's layout params cast to ConstraintLayout's, and throws ClassCastException
 * when they are of another type.
 */
package app.ui.util

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

fun getGuidelineParams(guideline: Guideline) = guideline.layoutParams as ConstraintLayout.LayoutParams
