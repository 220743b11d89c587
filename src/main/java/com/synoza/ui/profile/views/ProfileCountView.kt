/*
 * A custom layout that shows an icon, a title and a count. The icon and title are read once from
 * the ProfileCountView XML attributes, and the count is set later through setCount.
 */
package com.synoza.ui.profile.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import com.synoza.databinding.ViewProfileCountsBinding
import com.studyless.R
import app.data2.AppPrefs

class ProfileCountView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs, 0, 0) {

    private val binding = ViewProfileCountsBinding.inflate(LayoutInflater.from(context), this)

    init {
        val attributes = context.theme.obtainStyledAttributes(
            attrs, R.styleable.ProfileCountView, 0, 0
        )

        // getResourceIdOrThrow throws if the XML gives no icon, so the icon attribute is required,
        // while a missing title only leaves the text null.
        binding.imageIcon.setImageResource(attributes.getResourceIdOrThrow(0))
        binding.textTitle.text = attributes.getString(1)
        // The tint is read from AppPrefs only once, at construction, so a later change to
        // companyColor does not retint views that already exist.
        binding.imageIcon.setColorFilter(AppPrefs.companyColor)

        // The attributes are recycled only after both values have been read.
        attributes.recycle()
    }

    fun setCount(count: String) {
        binding.textCount.text = count
    }

}
