/*
 * Sends analytics events through the service locator. A password reset logs its event with an
 * empty bundle.
 */
package events

import androidx.core.os.bundleOf
import com.synoza.App

/** Analytics events of the app's own jobs. */
object AppEvents {
    fun onPasswordReset() = App.ServiceLocator.analytics().logEvent("password_reset", bundleOf())
}
