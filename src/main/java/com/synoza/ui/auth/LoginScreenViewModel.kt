/*
 * Logs in: login posts the email and password through launchRequest, tagged Action.LOGIN, and
 * passes the TokenResponse to state.emit.
 */
package com.synoza.ui.auth

import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.launchRequest
import com.synoza.api.requests.LoginRequest
import com.synoza.api.responses.TokenResponse

/** The login screen's view model. */
class LoginScreenViewModel : ActionViewModel() {
    enum class Action { LOGIN }

    val state = EventStateFlow<TokenResponse>()

    /**
     * Each call sends a new request.
     */
    fun login(email: String, password: String) =
        launchRequest(Action.LOGIN, { component.postLogin(LoginRequest(email, password)) }, state::emit)
}
