/*
 * Stand-in for com.qhutch.elevationimageview.ElevationImageView (an image view that draws a
 * shadow following its image's shape; published outside Maven Central and so not served here):
 * a plain image view without the shadow.
 */
package com.qhutch.elevationimageview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class ElevationImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatImageView(context, attrs)
