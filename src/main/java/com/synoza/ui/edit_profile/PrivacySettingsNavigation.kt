/*
 * Opens the privacy settings screen, passing the profile's displayed texts and the per-field
 * visibility flags read from the view model's latest data.
 */
package com.synoza.ui.edit_profile

import androidx.core.os.bundleOf
import com.synoza.databinding.ScreenEditProfileBinding
import com.studyless.R

class PrivacySettingsNavigation(
    private val binding: ScreenEditProfileBinding,
    private val screen: EditProfileScreen
) : (() -> Unit) {
    override fun invoke() {
        // Only the current value is read, not a subscription; if the data or any link in the chain
        // is null, that flag goes into the bundle as null.
        val data = screen.viewModel.dataFlow.value
        val phonePublic = data?.userInfo?.fieldsToBePublic?.phone
        val emailPublic = data?.userInfo?.fieldsToBePublic?.email
        val socialPublic = data?.userInfo?.fieldsToBePublic?.personalLink

        // Keys are literal strings that the receiving screen must read back under the same names.
        val args = bundleOf(
            "ARG_NAME_TEXT" to binding.textName.text,
            "ARG_PHONE_TEXT" to binding.textPhone.text,
            "ARG_EMAIL_TEXT" to binding.textEmail.text,
            "ARG_SOCIAL_TEXT" to binding.textSocial.text,
            "ARG_PHONE_PUBLIC" to phonePublic,
            "ARG_EMAIL_PUBLIC" to emailPublic,
            "ARG_SOCIAL_PUBLIC" to socialPublic
        )
        screen.getNavController()
            .navigate(
                R.id.action_editProfileScreen_to_privacySettingsScreen,
                args
            )
    }
}
