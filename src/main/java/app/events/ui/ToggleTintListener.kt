/*
 * On check, tints the background's current state drawable with AppPrefs.companyColor, then always
 * redraws the button.
 */
package app.events.ui

import android.content.res.ColorStateList
import android.graphics.drawable.StateListDrawable
import android.widget.CompoundButton
import app.data2.AppPrefs

class ToggleTintListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, checked: Boolean) {
        if(checked) {
            // The cast throws if the background is not a StateListDrawable.
            val drawable = button.background.mutate() as StateListDrawable
            // current is the drawable picked for the button's state at this moment, so only that
            // one gets the tint.
            drawable.current.setTintList(ColorStateList.valueOf(AppPrefs.companyColor))
        }
        button.invalidate()
    }
}
