package com.synoza.ui.learn.tabs.videos

import androidx.lifecycle.SavedStateHandle
import app.data.component
import app.data.initialize
import com.synoza.api.callApi
import com.synoza.api.responses.VideosResponse
import com.synoza.models.UserInfo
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
     * Both requests run concurrently. If one fails, coroutineScope cancels the other and rethrows,
     * so no partial Data is built.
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
}
