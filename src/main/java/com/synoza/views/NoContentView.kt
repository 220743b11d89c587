/*
 * Empty-state panel that shows a text from its layout attribute above an animated image; it stays
 * hidden until loadGif is called, which loads the image once and then fades the view in.
 */
package com.synoza.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.studyless.R
import com.synoza.databinding.ViewNoContentBinding
import app.config.StyleableAttrs
import app.ui.util.fadeIn

class NoContentView: LinearLayout {

    private val binding = ViewNoContentBinding.inflate(LayoutInflater.from(context), this)
    private var imageLoaded = false

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        orientation = VERTICAL
        // The text comes from attribute index 0 of the shared styleable set, and recycle runs even
        // if reading it throws.
        context.theme.obtainStyledAttributes(attrs, StyleableAttrs.noContentView, 0, 0).apply {
            try {
                binding.textNoContent.text = getString(0)
            } finally { recycle() }
        }
        // In the layout preview the image is set directly and the view stays visible; at runtime
        // it starts GONE.
        if (isInEditMode) {
            binding.imageNoContent.setImageResource(R.drawable.gif_camel)
        } else {
            visibility = View.GONE
        }
    }

    fun loadGif() {
        // The flag stops repeated calls from starting a new Glide load, but fadeIn still runs on
        // each call.
        if (!imageLoaded) {
            Glide.with(this).load(R.drawable.gif_camel).into(binding.imageNoContent)
            imageLoaded = true
        }
        fadeIn()
    }

    fun setText(stringId: Int) { binding.textNoContent.setText(stringId) }
}
