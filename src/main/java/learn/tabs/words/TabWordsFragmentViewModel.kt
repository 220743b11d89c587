/*
 * loadData, started from init, loads the first word card; each later request replaces it with the
 * word it returns. Next and previous go through request, which launches under the SEND_ANSWER key
 * and passes the new word to onDataLoaded. sendAnswer instead suspends until its continuation
 * finishes.
 */
package learn.tabs.words

import androidx.lifecycle.SavedStateHandle
import app.api.SkillzApi
import app.data.launchRequest
import com.synoza.api.callApi
import com.synoza.api.responses.WordResponse
import com.synoza.ui.main.tabs.dictionary.DictionaryTabFragment.Companion.ARG_START_WORD_ID
import ui.learn.deck.DeckArgsViewModel

/**
 * The word card of a deck: the word the screen was opened on (ARG_START_WORD_ID) or a random one,
 * then the one the backend answers after each answer, next or previous.
 */
class TabWordsFragmentViewModel(state: SavedStateHandle) :
    DeckArgsViewModel<TabWordsFragmentViewModel.SendAnswerResult>(state) {

    enum class Request { SEND_ANSWER }

    /** A word with its deck's progress, as the backend sent it. */
    data class SendAnswerResult(val response: WordResponse)

    init {
        start()
    }

    override suspend fun loadData(): SendAnswerResult {
        // Null when the screen was opened without a word, which picks a random word of the deck.
        val startWordId = state.get<Int>(ARG_START_WORD_ID)
        return SendAnswerResult(callApi {
            if (startWordId != null) component.getWord(startWordId, deckId) else component.getRandomWord(deckId)
        })
    }

    /** Sends whether the word shown is known; the backend answers with the next word. */
    suspend fun sendAnswer(data: SendAnswerResult, isCorrect: Boolean) = sendAnswerContinuation(data, isCorrect)

    fun loadPreviousWord(data: SendAnswerResult) = request { getPreviousWord(data.response.word.id, deckId) }

    fun loadNextWord(data: SendAnswerResult) = request { getNextWord(data.response.word.id, deckId) }

    /**
     * Next and previous share the SEND_ANSWER key with sending an answer.
     */
    private fun request(call: suspend SkillzApi.() -> WordResponse) =
        launchRequest(Request.SEND_ANSWER, { component.call() }) { onDataLoaded(SendAnswerResult(it)) }
}
