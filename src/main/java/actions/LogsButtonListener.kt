/*
 * Sends a click on the settings screen's button to the logs screen through the navigation action.
 */
package actions

import android.view.View
import com.studyless.R
import com.synoza.ui.settings.SettingsScreen

/** Opens the logs screen. */
class LogsButtonListener(private val screen: SettingsScreen) : View.OnClickListener {
    override fun onClick(view: View) {
        screen.getNavController().navigate(R.id.action_settingsScreen_to_logsScreen)
    }
}
