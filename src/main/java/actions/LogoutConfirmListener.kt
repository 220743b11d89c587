/*
 * On confirm, both the stored session and the in-memory token are cleared before navigating, so
 * the launch screen finds no session in either place.
 */
package actions

import android.content.DialogInterface
import app.data2.AppPrefs
import com.studyless.R
import com.synoza.App
import com.synoza.ui.settings.SettingsScreen

/**
 * Logging out, once confirmed: the session is cleared and the app starts over, which without a
 * session is the email check.
 */
class LogoutConfirmListener(private val screen: SettingsScreen) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        AppPrefs.clearSession()
        App.ServiceLocator.appInstance().token = ""
        screen.getNavController().navigate(R.id.action_global_launchScreen, null)
    }
}
