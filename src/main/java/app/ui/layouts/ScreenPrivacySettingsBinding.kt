/*
 * Holds the privacy screen's root and nine views as given: a back button, a save button, three
 * checkboxes and four texts. It only keeps references, so checked states and texts are read from
 * the views themselves, never from this class.
 */
package app.ui.layouts

import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.ui.company_custom_elements.CompanyColorImageButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView

/** The views of screen_privacy_settings that the screen uses. */
class ScreenPrivacySettingsBinding(
    private val rootView: FrameLayout,
    val buttonBack: CompanyColorImageButton,
    val buttonSaveSettings: MaterialButton,
    val checkBoxHideEmail: MaterialCheckBox,
    val checkBoxHidePhone: MaterialCheckBox,
    val checkBoxHideSocial: MaterialCheckBox,
    val textEmail: CompanyFontTextView,
    val textPhone: CompanyFontTextView,
    val textSocial: CompanyFontTextView,
    val userName: CompanyFontTextView,
) : ViewBinding {
    override fun getRoot(): FrameLayout = rootView
}
