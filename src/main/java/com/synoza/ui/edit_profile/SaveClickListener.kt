/*
 * Converts the three hide checkboxes into a visibility-only profile edit request when save is
 * tapped, launches it on the screen, and navigates back.
 */
package com.synoza.ui.edit_profile

import android.view.View
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.models.FieldsToBePublic
import app.ui.layouts.ScreenPrivacySettingsBinding
import extensions.launchRequest
import tasks.SaveSettingsCoroutine

class SaveClickListener(
    private val binding: ScreenPrivacySettingsBinding,
    private val screen: PrivacySettingsScreen
) : View.OnClickListener {

    override fun onClick(v: View) {

        // Checkbox checked means hidden, so the flag is inverted: a checked email box sends email
        // = false.
        val showEmail = binding.checkBoxHideEmail.isChecked.not()
        val showPhone = binding.checkBoxHidePhone.isChecked.not()
        val showSocial = binding.checkBoxHideSocial.isChecked.not()

        // Оборачиваем флаги в FieldsToBePublic
        val fieldsToBePublic = FieldsToBePublic(
            email = showEmail,
            phone = showPhone,
            personalLink = showSocial
        )
        // Собираем итоговый запрос для сервера
        val request = UserInfoEditRequest(
            fieldsToBePublic = fieldsToBePublic
        )

        // The coroutine is launched through the screen, so it runs in the screen's request scope
        // rather than in this listener.
        screen.launchRequest(SaveSettingsCoroutine(screen, request))
        // Navigation happens right after launching, without waiting for the request to finish or
        // fail.
        screen.navigateBack()
    }
}
