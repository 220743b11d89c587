/*
 * Holds the certificates popup's root, close button and list. The root is kept in a private field,
 * and getRoot returns it typed as FrameLayout.
 */
package app.ui.layouts

import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** The views of popup_my_certificates. */
class PopupMyCertificatesBinding(
    root: FrameLayout,
    val buttonClose: ImageButton,
    val rvCertificates: RecyclerView,
) : ViewBinding {
    private val rootView = root

    override fun getRoot(): FrameLayout = rootView
}
