/*
 * Opens the profile's communication link as a deep link, through the screen's context, whenever
 * the view it is set on is clicked.
 */
package app.profile

import android.view.View
import com.synoza.ui.profile.ProfileScreen
import app.ui.util.openDeepLink

class CommunicationLinkClickListener(
    private val screen: ProfileScreen,
    private val link: String
) : View.OnClickListener {

    override fun onClick(view: View) {
        // The context is resolved on each click, not kept from construction.
        screen.requireContext().openDeepLink(link)
    }
}
