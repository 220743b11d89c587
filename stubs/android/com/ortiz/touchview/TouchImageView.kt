/*
 * Stand-in for com.ortiz.touchview.TouchImageView (the TouchImageView library, published outside
 * Maven Central and so not served here): a plain image view without pinch zoom or panning.
 */
package com.ortiz.touchview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Double taps do nothing here, while the library's view zooms on them.
 */
open class TouchImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle)
