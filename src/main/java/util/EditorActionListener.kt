/*
 * Turns editor actions into one callback and reports every action it handles as consumed.
 */
package util

import android.view.KeyEvent
import android.widget.TextView

/** Runs action when the keyboard's action key (done, go, send, next) or enter is pressed. */
class EditorActionListener(private val action: () -> Unit) : TextView.OnEditorActionListener {
    override fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        // Events other than key down are refused, so pressing enter runs the action once rather
        // than again on key up.
        if (event != null && event.action != KeyEvent.ACTION_DOWN) return false
        action()
        return true
    }
}
