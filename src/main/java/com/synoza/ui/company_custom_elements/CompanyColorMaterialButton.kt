/*
 * Styles a material button at inflation. An optional underline attribute is read first, then the
 * company color and font from AppPrefs are applied outside the layout editor. Underlined buttons
 * only get colored text, while other buttons get the color through ViewUtils.applyColor.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Paint
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.studyless.R
import app.config.StyleableAttrs
import app.data2.AppPrefs
import utils.fontResourceId
import app.ui.util.ViewUtils
import app.ui.util.applyFontResource

class CompanyColorMaterialButton : MaterialButton {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, StyleableAttrs.companyColorMaterialButton, 0, 0)
        try {
            // Index 0 of the styleable set is the underline flag, and it is false when absent.
            val shouldUnderline = typedArray.getBoolean(0, false)

            if (shouldUnderline) {
                paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            }

            if (!isInEditMode) {

                var color = AppPrefs.companyColor
                // A value of -1 means no color is stored, so the colorCompany resource is used.
                if (color == -1) {
                    color = ContextCompat.getColor(context, R.color.colorCompany)
                }

                if (!shouldUnderline) {
                    ViewUtils.applyColor(this, color)
                } else {
                    setTextColor(color)
                }
                // The stored company font is applied with style 0; in the layout editor the
                // default font stays.
                applyFontResource(
                    AppPrefs.companyFont.fontResourceId(0)
                )
            }
        } finally {
            typedArray.recycle()
        }

    }


}
