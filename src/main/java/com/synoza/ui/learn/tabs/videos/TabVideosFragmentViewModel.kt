/*
 * Loads the deck's video list and the user's info for the videos tab. The deck is taken from saved
 * state. loadData fetches both at once and wraps them in serializable Data, and sendPhrase
 * refreshes that data through launchRequest.
 */
package com.synoza.ui.learn.tabs.videos

import androidx.lifecycle.SavedStateHandle
import app.data.ActionViewModel.Companion.component
import app.data.initialize
import app.data.launchRequest
import com.synoza.api.callApi
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.api.responses.VideosResponse
import com.synoza.models.UserInfo
import com.synoza.models.learn.Word
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.serialization.Serializable
import ui.learn.deck.DeckArgsViewModel

class TabVideosFragmentViewModel(state: SavedStateHandle) : DeckArgsViewModel<TabVideosFragmentViewModel.Data>(state) {

    init {
        initialize()
    }

    @Serializable
    data class Data(
        val videosResponse: VideosResponse,
        val userInfo: UserInfo,
    )

    /**
     * Both requests start before either is awaited, so the wait lasts about as long as the slower
     * call; if one fails, coroutineScope cancels the other.
     */
    override suspend fun loadData(): Data = coroutineScope {
        val videosDeferred = async { callApi { component.getVideosList(deckId) } }
        val userDeferred = async { callApi { component.getUserInfo() } }

        val videosResponse = videosDeferred.await()
        val userInfo = userDeferred.await()

        Data(
            videosResponse = videosResponse,
            userInfo = userInfo,
        )
    }

    /**
     * Tag under which launchRequest tracks the phrase request.
     */
    enum class Request { SEND_PHRASE }

    /** Adds a phrase of a video to the user's words (PUT words), then loads the videos again to show it. */
    fun sendPhrase(word: Word) =
        launchRequest(Request.SEND_PHRASE, { component.updateWord(word.id, deckId, ResourceSendRequest(true)) }) { refresh() }
}
