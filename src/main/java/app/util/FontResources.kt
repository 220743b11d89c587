package app.util

import android.content.Context
import androidx.core.content.res.ResourcesCompat

object FontResources {
    /** The font of a font resource id. */
    fun load(context: Context, fontId: Int) = ResourcesCompat.getFont(context, fontId)
}
