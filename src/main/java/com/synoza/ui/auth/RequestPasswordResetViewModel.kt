/*
 * Asks for a password reset for an email: requestPasswordReset submits it through launchRequest,
 * tagged Action.REQUEST_PASSWORD_RESET, and passes the result to passwordResetRequested.emit.
 */
package com.synoza.ui.auth

import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.launchRequest
import com.synoza.api.requests.RequestPasswordResetRequest

class RequestPasswordResetViewModel : ActionViewModel() {
    enum class Action { REQUEST_PASSWORD_RESET }

    val passwordResetRequested = EventStateFlow<Unit>()

    fun requestPasswordReset(email: String) = launchRequest(
        Action.REQUEST_PASSWORD_RESET,
        { component.submitPasswordResetRequest(RequestPasswordResetRequest(email)) },
        passwordResetRequested::emit
    )
}
