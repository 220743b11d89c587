package com.synoza.ui.company_custom_elements

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import app.data2.AppPrefs

class CompanyColorImageButton : AppCompatImageButton {

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs, 0) {

        // The layout editor never reads stored preferences, so the tint is skipped there.
        if (!isInEditMode) {
            setColorFilter(AppPrefs.companyColor)
        }

    }


}
