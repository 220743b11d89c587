/*
 * Sends a profile edit request as a suspend function object and stores the session it returns. API
 * failures are logged and not rethrown.
 */
package tasks

import app.data.ActionViewModel
import app.log.AppLog
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.ui.edit_profile.PrivacySettingsScreen
import session.SessionStore

/**
 * Saves the privacy settings (PATCH userInfoEdit) and keeps the token the answer brings. An error
 * shows on the screen while it is still open.
 */
class SaveSettingsCoroutine(
    private val screen: PrivacySettingsScreen,
    private val request: UserInfoEditRequest,
) : suspend () -> Unit {
    override suspend fun invoke() {
        try {
            // The response is a TokenResponse, so saving it replaces the stored token and ids.
            SessionStore.save(callApi { ActionViewModel.component.editUserInfo(request) })
        } catch (e: ApiException) {
            AppLog.log("SaveSettingsCoroutine: ${e.message}")
            // Checking view skips showing the error once the screen's view is gone.
            if (screen.view != null) screen.handleApiException(null, e)
        }
    }
}
