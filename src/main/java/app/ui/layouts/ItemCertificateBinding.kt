/*
 * Holds the certificate row's root and three child views as passed in. getRoot is narrowed to
 * return the ConstraintLayout itself, so callers get that type without casting.
 */
package app.ui.layouts

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.ui.company_custom_elements.CompanyFontTextView

/** The views of item_certificate. */
class ItemCertificateBinding(
    private val rootView: ConstraintLayout,
    val certificatePic: ImageView,
    val imageEye: CompanyColorImageView,
    val tvCertificateName: CompanyFontTextView,
) : ViewBinding {
    override fun getRoot(): ConstraintLayout = rootView
}
