/*
 * Posts an event review while the model shows a PATCH loading state. The state is stopped on
 * success or on an ApiException, and onComplete runs whatever the outcome.
 */
package com.synoza.ui.main.tabs.home

import app.data.ActionViewModel.Companion.component
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.EventReviewRequest

internal class SendFeedbackCoroutine(
    private val model: HomeViewModel,
    private val onComplete: () -> Unit,
    private val request: EventReviewRequest,
) {

    suspend operator fun invoke() {
        val loadingStop = model.loadingStart(HomeViewModel.Action.PATCH)
        try {
            try {
                callApi {
                    component.postEventReview(request)
                    loadingStop()
                }
            } catch (e: ApiException) {
                e.printStackTrace()
                loadingStop()
            }
        } finally {
            // This also runs when an exception other than ApiException escapes, in which case
            // loadingStop is never called.
            onComplete()
        }
    }

}
