/*
 * Sets a new password: resetPassword posts the token and password through launchRequest, tagged
 * ErrorType.PASSWORD_RESET, and passes the result to passwordResetSuccess.emit.
 */
package com.synoza.ui.auth

import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.launchRequest
import com.synoza.api.requests.PasswordResetRequest

class PasswordResetViewModel : ActionViewModel() {
    enum class ErrorType { PASSWORD_RESET }

    val passwordResetSuccess = EventStateFlow<Unit>()

    fun resetPassword(token: String, password: String) = launchRequest(
        ErrorType.PASSWORD_RESET,
        { component.postPasswordReset(PasswordResetRequest(token, password)) },
        passwordResetSuccess::emit
    )
}
