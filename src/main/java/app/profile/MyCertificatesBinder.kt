/*
 * Builds the binding for the my-certificates popup after checking, in order, for the close button,
 * the content layout, the header and the certificates list. The first view that is absent is
 * reported by resource name in a `NullPointerException`. Only the root, the close button and the
 * list are kept in the binding.
 */
package app.profile

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.layouts.PopupMyCertificatesBinding
import com.studyless.R

object MyCertificatesBinder : (View) -> PopupMyCertificatesBinding {

    override fun invoke(root: View): PopupMyCertificatesBinding {
        // Id of the view currently looked up, reported if it is missing
        var missingId = R.id.buttonClose
        val buttonClose = ViewBindings.findChildViewById<ImageButton>(root, R.id.buttonClose)
        if (buttonClose != null) {
            missingId = R.id.layoutContent
            // `layoutContent` and `layoutHeader` are checked for presence only and are not stored
            // in the binding.
            if (ViewBindings.findChildViewById<ConstraintLayout>(root, R.id.layoutContent) != null) {
                missingId = R.id.layoutHeader
                if (ViewBindings.findChildViewById<FrameLayout>(root, R.id.layoutHeader) != null) {
                    missingId = R.id.rv_certificates
                    val rvCertificates = ViewBindings.findChildViewById<RecyclerView>(root, R.id.rv_certificates)
                    if (rvCertificates != null) {
                        // The cast requires the popup layout's root to be a `FrameLayout`.
                        return PopupMyCertificatesBinding(
                            root = root as FrameLayout,
                            buttonClose = buttonClose,
                            rvCertificates = rvCertificates
                        )
                    }
                }
            }
        }
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
