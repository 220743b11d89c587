/*
 * Runs the email check: start launches runCheckEmail in viewModelScope, so the call is cancelled
 * when the view model is cleared. Each call to start launches its own.
 */
package com.synoza.ui.auth

import androidx.lifecycle.viewModelScope
import app.common.EventStateFlow
import app.data.ActionViewModel
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.api.responses.CheckEmailResponse
import kotlinx.coroutines.launch

class CheckEmailScreenViewModel : ActionViewModel() {
    enum class Step { CHECK }

    /** Each answer with the request it answers. */
    val emailChecked = EventStateFlow<Pair<CheckEmailRequest, CheckEmailResponse>>()

    fun start(email: String) {
        viewModelScope.launch { runCheckEmail(email) }
    }
}
