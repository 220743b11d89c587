/*
 * Turns the root view of the deactivated-company popup into a PopupDeactivatedCompanyBinding, and
 * is the function handed to the viewBinding delegate in DeactivatedCompanyDialog. The checks are
 * nested in a fixed order (button, content layout, email, name, phone), and binding happens only
 * once all five exist; otherwise a NullPointerException names the absent view.
 */
package popups

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.synoza.databinding.PopupDeactivatedCompanyBinding
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import androidx.viewbinding.ViewBindings

object DeactivatedCompanyBinder : Function1<View, PopupDeactivatedCompanyBinding> {

    // Looks up every required child view; the id of the first missing one is reported.
    override operator fun invoke(view: View): PopupDeactivatedCompanyBinding {
        // missingId is moved on just before each lookup, so at the throw it holds the one that
        // failed; with schoolEmail absent, for example, it is still R.id.schoolEmail.
        var missingId = R.id.buttonLogOut
        val buttonLogOut = ViewBindings.findChildViewById(view, R.id.buttonLogOut) as CompanyColorMaterialButton?
        if (buttonLogOut != null) {
            missingId = R.id.layoutContent
            if ((ViewBindings.findChildViewById(view, R.id.layoutContent) as LinearLayout?) != null) {
                missingId = R.id.schoolEmail
                val schoolEmail = ViewBindings.findChildViewById(view, R.id.schoolEmail) as CompanyFontTextView?
                if (schoolEmail != null) {
                    missingId = R.id.schoolName
                    val schoolName = ViewBindings.findChildViewById(view, R.id.schoolName) as CompanyFontTextView?
                    if (schoolName != null) {
                        missingId = R.id.schoolPhone
                        val schoolPhone = ViewBindings.findChildViewById(view, R.id.schoolPhone) as CompanyFontTextView?
                        if (schoolPhone != null) {
                            // The cast requires the layout's root to be a FrameLayout; any other
                            // root type throws ClassCastException here.
                            return PopupDeactivatedCompanyBinding.bind(view as FrameLayout)
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
