/*
 * Tints the image view at inflation from a styleable attribute, defaulting to the stored company
 * color or the colorCompany resource.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.studyless.R
import app.config.StyleableAttrs
import app.data2.AppPrefs

class CompanyColorImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs, 0) {

    init {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.companyColorImageView, 0, 0)
        try {

            val fallback = ContextCompat.getColor(context, R.color.colorCompany)
            // In the layout editor AppPrefs is not read, and the resource color is used directly.
            val color =
                if (isInEditMode) fallback else AppPrefs.companyColor

            // A color given in XML at index 0 of the styleable set wins; otherwise a stored -1
            // falls back to the resource color.
            setColorFilter(
                typedArray.getColor(
                    0,
                    if (color != -1) color else fallback
                )
            )
        } finally {
            // Recycled in finally, so the typed array is released even if a lookup throws.
            typedArray.recycle()
        }
    }


}
