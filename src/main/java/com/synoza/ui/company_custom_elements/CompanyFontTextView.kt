/*
 * Sets the text view's font to the company font, or to "Inter" in the layout editor, using a style
 * index from the view's XML attributes that is 0 when absent.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.config.StyleableAttrs
import app.data2.AppPrefs
import utils.fontResourceId
import app.ui.util.applyFontResource

class CompanyFontTextView : AppCompatTextView {


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, StyleableAttrs.companyFontTextView, 0, 0)
        try {

            // The value at index 0 of the styleable set is passed unchanged to fontResourceId.
            val style = typedArray.getInt(0, 0) // Default style is 0

            applyFontResource(
                (if(isInEditMode) "Inter" else AppPrefs.companyFont).fontResourceId(style)
            )
        } finally {
            // Recycled in finally so the typed array is released even on failure.
            typedArray.recycle()
        }

    }

}
