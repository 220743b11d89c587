/*
 * Builds the binding for the privacy-settings layout by looking up each required child view by ID
 * in a fixed order and handing the found views to ScreenPrivacySettingsBinding. Each lookup runs
 * only when the one before it succeeded, so the chain stops at the first child that is absent. The
 * mutable id always holds the ID currently being looked up, which lets the single failure path at
 * the end name exactly that view. Being a function object, it can be passed wherever a
 * View-to-binding function is expected, as PrivacySettingsScreen does with its binding delegate.
 */
package com.synoza.ui.edit_profile

import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.checkbox.MaterialCheckBox
import com.synoza.ui.company_custom_elements.CompanyColorImageButton
import com.synoza.ui.company_custom_elements.CompanyColorImageView
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R
import app.ui.layouts.ScreenPrivacySettingsBinding

/**
 * A singleton implementing the function type (View) -> ScreenPrivacySettingsBinding, so callers
 * use it directly as a lambda and no instance is ever created.
 */
object BindingFactory : (View) -> ScreenPrivacySettingsBinding {
    /**
     * Returns a complete binding or throws; it never returns a partial binding with null children.
     */
    override fun invoke(view: View): ScreenPrivacySettingsBinding {
        // Updated just before each lookup so that, on failure, it still holds the ID of the view
        // that was not found.
        var id: Int
        id = R.id.buttonBack
        // findChildViewById searches the given view's hierarchy and returns null when no child
        // carries the ID, which the if below turns into the failure path.
        val buttonBack =
            ViewBindings.findChildViewById<CompanyColorImageButton?>(view, R.id.buttonBack)
        if (buttonBack != null) {
            id = R.id.buttonSaveSettings
            val buttonSaveSettings =
                ViewBindings.findChildViewById<MaterialButton?>(view, R.id.buttonSaveSettings)
            if (buttonSaveSettings != null) {
                id = R.id.checkBoxHideEmail
                val checkBoxHideEmail =
                    ViewBindings.findChildViewById<MaterialCheckBox?>(view, R.id.checkBoxHideEmail)
                if (checkBoxHideEmail != null) {
                    id = R.id.checkBoxHidePhone
                    val checkBoxHidePhone =
                        ViewBindings.findChildViewById<MaterialCheckBox?>(view, R.id.checkBoxHidePhone)
                    if (checkBoxHidePhone != null) {
                        id = R.id.checkBoxHideSocial
                        val checkBoxHideSocial =
                            ViewBindings.findChildViewById<MaterialCheckBox?>(view, R.id.checkBoxHideSocial)
                        if (checkBoxHideSocial != null) {
                            id = R.id.imEmail
                            val imEmail =
                                ViewBindings.findChildViewById<CompanyColorImageView?>(view, R.id.imEmail)
                            // The icon views, layoutContent, textHide and textPrivacySettings must
                            // also be present for the chain to continue, even though they are not
                            // among the constructor arguments below.
                            if (imEmail != null) {
                                id = R.id.imPhone
                                val imPhone =
                                    ViewBindings.findChildViewById<CompanyColorImageView?>(view, R.id.imPhone)
                                if (imPhone != null) {
                                    id = R.id.imSocial
                                    val imSocial =
                                        ViewBindings.findChildViewById<CompanyColorImageView?>(view, R.id.imSocial)
                                    if (imSocial != null) {
                                        id = R.id.layoutContent
                                        val layoutContent =
                                            ViewBindings.findChildViewById<ConstraintLayout?>(view, R.id.layoutContent)
                                        if (layoutContent != null) {
                                            id = R.id.textEmail
                                            val textEmail =
                                                ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.textEmail)
                                            if (textEmail != null) {
                                                id = R.id.textHide
                                                val textHide =
                                                    ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.textHide)
                                                if (textHide != null) {
                                                    id = R.id.textPhone
                                                    val textPhone =
                                                        ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.textPhone)
                                                    if (textPhone != null) {
                                                        id = R.id.textPrivacySettings
                                                        val textPrivacySettings =
                                                            ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.textPrivacySettings)
                                                        if (textPrivacySettings != null) {
                                                            id = R.id.textSocial
                                                            val textSocial =
                                                                ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.textSocial)
                                                            if (textSocial != null) {
                                                                id = R.id.userName
                                                                val userName =
                                                                    ViewBindings.findChildViewById<CompanyFontTextView?>(view, R.id.userName)
                                                                if (userName != null) {
                                                                    // The root view is cast to FrameLayout, so a layout
                                                                    // whose root is another view type fails here with a
                                                                    // ClassCastException rather than the missing-view
                                                                    // error.
                                                                    return ScreenPrivacySettingsBinding(
                                                                        view as FrameLayout,
                                                                        buttonBack, buttonSaveSettings, checkBoxHideEmail,
                                                                        checkBoxHidePhone, checkBoxHideSocial, textEmail, textPhone,
                                                                        textSocial, userName
                                                                    )
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; since later assignments never ran, id names
        // the first missing view, e.g. a layout without checkBoxHidePhone leaves id =
        // R.id.checkBoxHidePhone and getResourceName gives its full package:type/entry name.
        val missingId = view.resources.getResourceName(id)
        // Reports the missing view as a NullPointerException whose message carries the resolved
        // resource name.
        throw NullPointerException("Missing required view with ID: ".plus(missingId))
    }
}
