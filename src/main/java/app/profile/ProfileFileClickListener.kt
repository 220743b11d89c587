/*
 * Opens the given file URL as a PDF using the profile screen's context when clicked.
 */
package app.profile

import android.view.View
import com.synoza.models.ApiFileUrl
import com.synoza.ui.profile.ProfileScreen
import app.ui.util.openPdf

class ProfileFileClickListener(
    private val screen: ProfileScreen,
    private val url: ApiFileUrl
) : View.OnClickListener {

    override fun onClick(view: View) {
        screen.requireContext().openPdf(url.url)
    }
}
