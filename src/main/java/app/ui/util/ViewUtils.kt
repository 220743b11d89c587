package app.ui.util

import android.content.res.ColorStateList
import com.google.android.material.button.MaterialButton

object ViewUtils {
    fun applyColor(button: MaterialButton, color: Int) {
        button.backgroundTintList = ColorStateList.valueOf(color)
    }
}
