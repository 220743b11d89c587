/*
 * Sets three text views' sizes in pixels to the fragment's base text size multiplied by scale.
 */
package com.synoza.ui.homework

import android.util.TypedValue

class TextSizeScaler(private val fragment: HomeworkEditFragment) {
    var scale = 0f

    /**
     * For a base size of 40 and a scale of 1.5, each of the three views becomes 60 px; scale stays
     * 0 until assigned.
     */
    fun applyScale() {
        val newScale = scale
        fragment.binding.secondArabicText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.baseTextSize.value * newScale)
        fragment.binding.firstArabicText.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.baseTextSize.value * newScale)
        fragment.binding.firstInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, fragment.baseTextSize.value * newScale)
    }
}
