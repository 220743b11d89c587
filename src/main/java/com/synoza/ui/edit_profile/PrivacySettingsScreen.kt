/*
 * Shows a user's name and contact fields taken from the screen's arguments and lets them choose
 * which contacts to hide. Each hide checkbox starts as the inverse of its public flag, and tapping
 * save hands the binding to SaveClickListener, which reads the checkboxes at click time.
 */
package com.synoza.ui.edit_profile

import android.os.Bundle
import android.view.View
import app.ui.base.ApiRequestScope
import com.studyless.R
import delegates.viewBinding
import utils.fontResourceId
import app.data2.AppPrefs
import app.ui.util.applyFontResource

class PrivacySettingsScreen : ApiRequestScope<Unit>(R.layout.screen_privacy_settings) {
    /**
     * BindingFactory turns this screen's root view into the binding and throws if any required
     * child view is absent.
     */
    private val binding by viewBinding(BindingFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Берем данные из аргументов
        val name = arguments?.getString("ARG_NAME_TEXT")
        val phone = arguments?.getString("ARG_PHONE_TEXT")
        val email = arguments?.getString("ARG_EMAIL_TEXT")
        val social = arguments?.getString("ARG_SOCIAL_TEXT")

        // Берем флаги публичности (если аргументов нет, по умолчанию поля видны)
        val isPhonePublic = arguments?.getBoolean("ARG_PHONE_PUBLIC", true) ?: true
        val isEmailPublic = arguments?.getBoolean("ARG_EMAIL_PUBLIC", true) ?: true
        val isSocialPublic = arguments?.getBoolean("ARG_SOCIAL_PUBLIC", true) ?: true

        // Вставляем текст
        binding.userName.text = name
        binding.textPhone.text = phone
        binding.textEmail.text = email
        binding.textSocial.text = social

        // Чекбоксы означают «скрыть», поэтому флаги инвертируются
        binding.checkBoxHidePhone.isChecked = !isPhonePublic
        binding.checkBoxHideEmail.isChecked = !isEmailPublic
        binding.checkBoxHideSocial.isChecked = !isSocialPublic

        // Gives the save button the company font stored in AppPrefs.
        binding.buttonSaveSettings.applyFontResource(AppPrefs.companyFont.fontResourceId(0))

        binding.buttonSaveSettings.setOnClickListener(SaveClickListener(binding, this))

        // Leaves without sending any request, so checkbox changes made here are not saved.
        binding.buttonBack.setOnClickListener { navigateBack() }

    }
}
