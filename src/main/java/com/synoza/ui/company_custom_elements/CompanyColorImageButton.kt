/*
 * Tints the image button with the company color from AppPrefs, or with the colorCompany resource
 * when none is stored.
 */
package com.synoza.ui.company_custom_elements

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import com.studyless.R
import app.data2.AppPrefs

class CompanyColorImageButton : AppCompatImageButton {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        // In the layout editor no filter is set, so the preview shows the image untinted.
        if (!isInEditMode) {
            val color = AppPrefs.companyColor
            setColorFilter(if (color != -1) color else ContextCompat.getColor(context, R.color.colorCompany))
        }

    }


}
