/*
 * Binds the communication popup layout by looking up seven required child views in a fixed order.
 * It then builds a PopupCommunicationBinding from the root and four of those views. Each step
 * stores its id before it searches, so the first missing view decides the resource name in the
 * thrown NullPointerException. The (View) -> binding signature is the form that viewBinding takes
 * in CommunicationPopup.
 */
package app.popups.communication

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.progressindicator.CircularProgressIndicator
import app.ui.layouts.PopupCommunicationBinding
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.synoza.views.ExceptionLoadingView
import com.studyless.R

internal object PopupCommunicationBinder : (View) -> PopupCommunicationBinding {
  override fun invoke(view: View): PopupCommunicationBinding {
    // Tracks the id of the view being looked up, so a missing one can be reported
    var id = R.id.buttonClose
    val buttonClose = ViewBindings.findChildViewById<ImageButton>(view, R.id.buttonClose)
    if (buttonClose != null) {
      id = R.id.buttonRequest
      val buttonRequest = ViewBindings.findChildViewById<CompanyColorMaterialButton>(view, R.id.buttonRequest)
      if (buttonRequest != null) {
        id = R.id.dataExceptionLoadingView
        val dataExceptionLoadingView = ViewBindings.findChildViewById<ExceptionLoadingView>(view, R.id.dataExceptionLoadingView)
        if (dataExceptionLoadingView != null) {
          id = R.id.dataProgressIndicator
          // The progress indicator, header and empty-list text must exist, but they are not kept
          // in the binding.
          if (ViewBindings.findChildViewById<CircularProgressIndicator>(view, R.id.dataProgressIndicator) != null) {
            id = R.id.layoutContent
            val layoutContent = ViewBindings.findChildViewById<ConstraintLayout>(view, R.id.layoutContent)
            if (layoutContent != null) {
              id = R.id.layoutHeader
              if (ViewBindings.findChildViewById<FrameLayout>(view, R.id.layoutHeader) != null) {
                id = R.id.textNoEvents
                if (ViewBindings.findChildViewById<CompanyFontTextView>(view, R.id.textNoEvents) != null) {
                  // The root is cast to FrameLayout, so a layout with another root type fails here
                  // with a ClassCastException instead of the missing-view error.
                  return PopupCommunicationBinding(view as FrameLayout, buttonClose, buttonRequest,
                      dataExceptionLoadingView, layoutContent)
                }
              }
            }
          }
        }
      }
    }
    // Example: if buttonClose is found but buttonRequest is absent, id still holds
    // R.id.buttonRequest, and that name goes into the message.
    val resourceName = view.resources.getResourceName(id)
    throw NullPointerException("Missing required view with ID: " + resourceName)
  }
}
