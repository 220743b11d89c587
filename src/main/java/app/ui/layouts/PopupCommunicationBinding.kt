/*
 * Holds the communication popup's root FrameLayout and four child views as given, with getRoot
 * typed as FrameLayout. Each reference is fixed at construction, and which view lands in which
 * property depends only on the caller's argument order.
 */
package app.ui.layouts

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.views.ExceptionLoadingView

/** The views of popup_communication, as PopupCommunicationBinder finds them. */
class PopupCommunicationBinding(
    private val rootView: FrameLayout,
    val buttonClose: ImageButton,
    val buttonRequest: CompanyColorMaterialButton,
    val dataExceptionLoadingView: ExceptionLoadingView,
    val layoutContent: ConstraintLayout,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
