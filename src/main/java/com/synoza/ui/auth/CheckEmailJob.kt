/*
 * Runs the email check for the CHECK step: clears that step's old error, shows loading, calls the
 * API, then emits the request paired with its response, or passes on the ApiException.
 */
package com.synoza.ui.auth

import app.data.ActionViewModel.Companion.component
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.CheckEmailRequest
import com.synoza.ui.auth.CheckEmailScreenViewModel.Step

suspend fun CheckEmailScreenViewModel.runCheckEmail(email: String) {
    clearError(Step.CHECK)
    val loading = loadingStart(Step.CHECK)
    try {
        val request = CheckEmailRequest(
            email = email
        )
        val response = callApi {
            component.checkEmail(request)
        }
        // loading is the stop callback returned by loadingStart, so it is called before either
        // emit.
        loading()
        emailChecked.emit(request to response)
    } catch (e: ApiException) {
        loading()
        emitException(Step.CHECK, e)
    }
}
