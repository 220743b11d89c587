/*
 * Registers a user: registerUser builds one RegistrationRequest from its six arguments, in that
 * order. It posts the request through launchRequest, tagged Action.REGISTRATION, and passes the
 * TokenResponse to tokenFlow.emit.
 */
package com.synoza.ui.auth

import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.launchRequest
import com.synoza.api.requests.RegistrationRequest
import com.synoza.api.responses.TokenResponse

class RegistrationViewModel : ActionViewModel() {
    enum class Action { REGISTRATION }

    val tokenFlow = EventStateFlow<TokenResponse>()

    fun registerUser(inviteToken: String, name: String, phone: String, email: String, password: String, noteAboutUser: String) {
        val request = RegistrationRequest(inviteToken, name, phone, email, password, noteAboutUser)
        launchRequest(Action.REGISTRATION, { component.postRegistration(request) }, tokenFlow::emit)
    }
}
