/*
 * Builds the edit profile form binding from an inflated root view by looking up each required
 * child by resource id, then handing the views to the binding constructor. Every lookup goes
 * through the private helper, which throws NullPointerException naming the missing resource. A
 * layout lacking any of these views therefore fails when it is bound rather than later. The root
 * itself must be a FrameLayout.
 */
package com.synoza.ui.edit_profile

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import app.ui.layouts.EditProfileFormBinding
import com.synoza.ui.company_custom_elements.CompanyColorImageButton
import com.synoza.ui.company_custom_elements.CompanyColorMaterialButton
import com.synoza.ui.company_custom_elements.CompanyFontTextView
import com.studyless.R

class ScreenEditProfileBindFunction : Function1<View, EditProfileFormBinding> {
    /**
     * Each local's declared type sets the helper's type argument, so a view of another class under
     * that id throws ClassCastException at the assignment.
     */
    override fun invoke(view: View): EditProfileFormBinding {
        val buttonAboutMe: LinearLayout = find(view, R.id.buttonAboutMe)
        val buttonBack: CompanyColorImageButton =
            find(view, R.id.buttonBack)
        val buttonDeleteAccount: CompanyColorMaterialButton =
            find(view, R.id.buttonDeleteAccount)
        val buttonEmail: LinearLayout = find(view, R.id.buttonEmail)
        val buttonName: LinearLayout = find(view, R.id.buttonName)
        val buttonPassword: LinearLayout = find(view, R.id.buttonPassword)
        val buttonPhone: LinearLayout = find(view, R.id.buttonPhone)
        val buttonPrivacySettings: LinearLayout = find(view, R.id.buttonPrivacySettings)
        val buttonSave: MaterialButton = find(view, R.id.buttonSave)
        val buttonSocial: LinearLayout = find(view, R.id.buttonSocial)
        val editAboutMe: TextInputEditText = find(view, R.id.editAboutMe)
        // The three password fields share one type, so a swapped id among them would not be caught
        // by the compiler.
        val editCurrentPassword: TextInputEditText =
            find(view, R.id.editCurrentPassword)
        val editEmail: TextInputEditText = find(view, R.id.editEmail)
        val editName: TextInputEditText = find(view, R.id.editName)
        val editNewPassword: TextInputEditText =
            find(view, R.id.editNewPassword)
        val editNewPasswordRepeat: TextInputEditText =
            find(view, R.id.editNewPasswordRepeat)
        val editPhone: TextInputEditText = find(view, R.id.editPhone)
        val editSocial: TextInputEditText = find(view, R.id.editSocial)
        // The guideline, and the about-me and title texts below, are still looked up, so the
        // layout must contain them for binding to succeed.
        val guideline: Guideline = find(view, R.id.guideline)
        val imageProfile: ImageView = find(view, R.id.imageProfile)
        // These three containers share one type, so their ids and argument positions must be kept
        // paired by hand.
        val layoutContent: ConstraintLayout = find(view, R.id.layoutContent)
        val layoutEdit: ConstraintLayout = find(view, R.id.layoutEdit)
        val layoutUserInfo: ConstraintLayout = find(view, R.id.layoutUserInfo)
        val textAboutMe: CompanyFontTextView =
            find(view, R.id.textAboutMe)
        val textCompanyName: CompanyFontTextView =
            find(view, R.id.textCompanyName)
        val textEmail: CompanyFontTextView = find(view, R.id.textEmail)
        val textLayoutAboutMe: TextInputLayout =
            find(view, R.id.textLayoutAboutMe)
        val textLayoutCurrentPassword: TextInputLayout =
            find(view, R.id.textLayoutCurrentPassword)
        val textLayoutEmail: TextInputLayout = find(view, R.id.textLayoutEmail)
        val textLayoutName: TextInputLayout = find(view, R.id.textLayoutName)
        val textLayoutNewPassword: TextInputLayout =
            find(view, R.id.textLayoutNewPassword)
        val textLayoutNewPasswordRepeat: TextInputLayout =
            find(view, R.id.textLayoutNewPasswordRepeat)
        val textLayoutPhone: TextInputLayout = find(view, R.id.textLayoutPhone)
        val textLayoutSocial: TextInputLayout = find(view, R.id.textLayoutSocial)
        val textName: CompanyFontTextView = find(view, R.id.textName)
        val textPhone: CompanyFontTextView = find(view, R.id.textPhone)
        val textSocial: CompanyFontTextView = find(view, R.id.textSocial)
        val textTitle: CompanyFontTextView = find(view, R.id.textTitle)
        // Arguments are positional, so this order must match the binding constructor's parameters.
        // Swapping two views of the same type, such as the many TextInputEditText fields, would
        // still compile but wire the wrong views. The root cast throws ClassCastException if the
        // layout's root is not a FrameLayout.
        return EditProfileFormBinding(
            view as FrameLayout,
            buttonAboutMe,
            buttonBack,
            buttonDeleteAccount,
            buttonEmail,
            buttonName,
            buttonPassword,
            buttonPhone,
            buttonPrivacySettings,
            buttonSave,
            buttonSocial,
            editAboutMe,
            editCurrentPassword,
            editEmail,
            editName,
            editNewPassword,
            editNewPasswordRepeat,
            editPhone,
            editSocial,
            imageProfile,
            layoutContent,
            layoutEdit,
            layoutUserInfo,
            textCompanyName,
            textEmail,
            textLayoutAboutMe,
            textLayoutCurrentPassword,
            textLayoutEmail,
            textLayoutName,
            textLayoutNewPassword,
            textLayoutNewPasswordRepeat,
            textLayoutPhone,
            textLayoutSocial,
            textName,
            textPhone,
            textSocial
        )
    }

    // Looks up a required child view and fails with its resource name when it is missing
    private fun <T : View> find(view: View, id: Int): T =
        ViewBindings.findChildViewById<T>(view, id)
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )
}
