/*
 * Colors the text view's text with the company color and sets the company font, then underlines it
 * if the styleable flag at index 0 is set. In the layout editor the colorCompany resource and the
 * "Inter" font are used instead of AppPrefs.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.studyless.R
import app.config.StyleableAttrs
import app.data2.AppPrefs
import utils.fontResourceId
import app.ui.util.applyFontResource

class CompanyColorTextView : AppCompatTextView {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        // In the layout editor the color comes from resources.
        val resolvedColor = if (isInEditMode) {
            ContextCompat.getColor(context, R.color.colorCompany)
        } else {
            // A stored value of -1 means none, so the resource color is used.
            AppPrefs.companyColor.takeIf { it != -1 } ?: ContextCompat.getColor(context, R.color.colorCompany)
        }

        setTextColor(
            resolvedColor
        )

        applyFontResource(
            (if (isInEditMode) "Inter" else AppPrefs.companyFont).fontResourceId(0)
        )

        // The attributes are read after the color and font are set, so only the underline depends
        // on them; recycle runs in finally.
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, StyleableAttrs.companyColorTextView, 0, 0)
        try {
            val shouldUnderline = typedArray.getBoolean(0, false)

            if (shouldUnderline) {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }
        } finally {
            typedArray.recycle()
        }
    }


}
