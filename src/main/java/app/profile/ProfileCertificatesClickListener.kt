/*
 * Opens a `MyCertificatesPopup` listing the given certificates over the profile screen when
 * clicked.
 */
package app.profile

import android.view.View
import com.synoza.models.Certificate
import com.synoza.ui.profile.ProfileScreen

class ProfileCertificatesClickListener(
    private val screen: ProfileScreen,
    private val certificates: List<Certificate>
) : View.OnClickListener {

    override fun onClick(view: View) {
        screen.showPopupOverScreen(MyCertificatesPopup(certificates))
    }
}
