/*
 * Empties the log screen's text field when called as a function.
 */
package app.logs

import com.synoza.ui.logs.LogsScreen

internal class ClearInputAction(private val screen: LogsScreen) : () -> Unit {
    override fun invoke() {
        screen.binding.textLog.setText("")
    }

}
