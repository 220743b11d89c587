/*
 * Sends a profile edit request and, on success, stores the returned session token, copies each
 * field set in the request into the form with its own success message, then merges those fields
 * into the cached user info and refreshes the screen. A null request field means unchanged and is
 * skipped everywhere. Only ApiException is caught and shown; other failures propagate to the
 * caller.
 */
package com.synoza.ui.edit_profile

import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.models.UserInfo
import com.studyless.R
import app.ui.layouts.EditProfileFormBinding
import session.SessionStore

suspend fun SaveProfileCoroutine(
    screen: EditProfileScreen,
    request: UserInfoEditRequest,
    originalUser: UserInfo,
    form: EditProfileFormBinding,
) {
    try {
        // The API result is the new session token, saved before any view is touched.
        val token = screen.runRequest { callApi { screen.apiService.editUserInfo(request) } }
        SessionStore.save(token)
        if (request.name != null) {
            form.textName.text = request.name
            screen.notifier?.show(screen.getString(R.string.edit_profile_success_name))
        }
        if (request.email != null) {
            form.textEmail.text = request.email
            screen.notifier?.show(screen.getString(R.string.edit_profile_success_email))
        }
        // The password is never written into the form or the cached user.
        if (request.password != null) screen.notifier?.show(screen.getString(R.string.edit_profile_success_password))
        if (request.phone != null) {
            // Если телефон очищен (пустая строка), показываем подсказку
            form.textPhone.text = request.phone.ifEmpty { screen.getString(R.string.edit_hint_phone) }
            screen.notifier?.show(screen.getString(R.string.edit_profile_success_phone))
        }

        if (request.social != null) {
            // Если соцсеть очищена (пустая строка), показываем подсказку
            form.textSocial.text = request.social.ifEmpty { screen.getString(R.string.edit_hint_social) }
            screen.notifier?.show(screen.getString(R.string.edit_profile_success_social))
        }
        // Each field takes the request value when it is non-null, else the original; a cleared
        // phone "" stays "" here even though the form shows the hint.
        screen.profileData?.userInfo = originalUser.copy(
            name = request.name ?: originalUser.name,
            email = request.email ?: originalUser.email,
            phone = request.phone ?: originalUser.phone,
            aboutMe = request.aboutMe ?: originalUser.aboutMe,
            personalLink = request.social ?: originalUser.personalLink,
        )
        // Runs after the cached data is replaced so the views read the merged values.
        screen.updateViews()
        screen.refreshSection(EditProfileScreen.Section.USER_INFO)
    } catch (e: ApiException) {
        // A failed call skips all form updates and leaves the token and cached user unchanged.
        screen.showError(e)
    }
}
