/*
 * When a compound button becomes checked, tints the current drawable of its StateListDrawable
 * background with AppPrefs.companyColor; unchecking only redraws it.
 */
package app.events.ui

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import app.data2.AppPrefs

class ButtonTintListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if(checked) {
            // mutate() gives this background its own drawable state, so the tint does not reach
            // other views sharing it.
            val drawable = button.background.mutate() as StateListDrawable
            drawable.current.setTintList(ColorStateList.valueOf(AppPrefs.companyColor))
        }
        button.invalidate()
    }
}
