/*
 * Asks the API to change the subject for the given id, then either emits the response on
 * tokenResponses or reports the ApiException as the error for the subject-and-group action. In
 * both cases the action's waiting state ends first.
 */
package com.synoza.ui.select_subject

import com.synoza.App
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ChangeSubjectRequest

internal suspend fun SelectSubjectScreenViewModel.changeSubject(subjectId: Int) {
    val action = SelectSubjectScreenViewModel.Action.CHANGE_SUBJECT_AND_GROUP
    // Clears any earlier error for this action before the new request starts.
    clearError(action)
    // Returns the callback that ends the waiting state for the action
    val loadingStop = loadingStart(action)
    try {
        val response = callApi {
            App.instance.apiService.changeSubject(ChangeSubjectRequest(subjectId))
        }
        loadingStop()
        tokenResponses.emit(response)
    } catch (e: ApiException) {
        loadingStop()
        emitException(action, e)
    }
}
