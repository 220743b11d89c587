package com.synoza.ui.edit_profile

import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.models.UserInfo
import com.studyless.R
import app.ui.layouts.RegistrationFormBinding
import session.SessionStore as TokenStore

suspend fun SaveProfileCoroutine(
    s: EditProfileScreen,
    request: UserInfoEditRequest,
    originalUser: UserInfo,
    b: RegistrationFormBinding,
) {
    try {
        // The call returns a new token that must be stored before any later request uses it.
        val token = s.runRequest { callApi { s.apiService.editUserInfo(request) } }
        TokenStore.save(token)
        // Only non-null request fields count as changed; each updates its view and shows its own
        // message.
        if (request.name != null) {
            b.errorText.text = request.name
            // With no notifier the view still updates but no message appears.
            s.notifier?.show(s.getString(R.string.edit_profile_success_name))
        }
        if (request.email != null) {
            b.subtitleText.text = request.email
            s.notifier?.show(s.getString(R.string.edit_profile_success_email))
        }
        if (request.password != null) s.notifier?.show(s.getString(R.string.edit_profile_success_password))
        // An empty phone means cleared: the hint text shows instead, yet it is still saved as
        // empty.
        if (request.phone != null) {
            // Если телефон очищен (пустая строка), показываем подсказку
            b.hintText.text = request.phone.ifEmpty { s.getString(R.string.edit_hint_phone) }
            s.notifier?.show(s.getString(R.string.edit_profile_success_phone))
        }

        if (request.social != null) {
            // Если соцсеть очищена (пустая строка), показываем подсказку
            b.counterText.text = request.social.ifEmpty { s.getString(R.string.edit_hint_social) }
            s.notifier?.show(s.getString(R.string.edit_profile_success_social))
        }
        // Request values win over originalUser; null keeps the old value. Nothing is stored if
        // profileData is null.
        s.profileData?.userInfo = originalUser.copy(
            name = request.name ?: originalUser.name,
            email = request.email ?: originalUser.email,
            phone = request.phone ?: originalUser.phone,
            aboutMe = request.aboutMe ?: originalUser.aboutMe,
            personalLink = request.social ?: originalUser.personalLink,
        )
        // Views are refreshed after userInfo is replaced so they read the merged data.
        s.updateViews()
        s.refreshSection(EditProfileScreen.Section.USER_INFO)
    } catch (e: ApiException) {
        s.showError(e)
    }
}
