package app.ui.util

import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton

object ViewUtils {
    fun applyColor(button: MaterialButton, color: Int) {
        button.backgroundTintList = ColorStateList.valueOf(color)
    }

    fun getColor(view: View, @ColorRes id: Int): Int = ContextCompat.getColor(view.context, id)

    fun setPadding(view: View, start: Int, top: Int, end: Int, bottom: Int) = view.setPaddingRelative(start, top, end, bottom)
}
