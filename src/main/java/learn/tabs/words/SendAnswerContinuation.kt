/*
 * Reports whether a word was answered correctly and hands the server's reply back to the view
 * model. It clears any earlier SEND_ANSWER error, starts that request's loading state and calls
 * updateWord with the word id, deckId and the passed flag. It then ends loading, or on an
 * ApiException ends it and emits the error.
 */
package learn.tabs.words

import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ResourceSendRequest
import viewmodel.getComponent

public suspend fun TabWordsFragmentViewModel.sendAnswerContinuation(
    answer: TabWordsFragmentViewModel.SendAnswerResult,
    passed: Boolean
) {
    val action = TabWordsFragmentViewModel.Request.SEND_ANSWER
    this.clearError(action)
    val end = this.loadingStart(action)
    try {
        val result = callApi {
            getComponent().updateWord(
                answer.response.word.id,
                deckId, ResourceSendRequest(passed)
            )
        }
        end()
        // The answer keeps all its other fields; only its response is replaced with the reply from
        // updateWord.
        this.onDataLoaded(answer.copy(response = result))
    } catch (e: ApiException) {
        // Loading is ended again here, also when the failure came after the first end()
        end()
        emitException(action, e)
    }
}
