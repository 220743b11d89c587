/*
 * Builds the videos tab: a list of the deck's videos, a player for the chosen one and the list of
 * that video's words below it. A tap on a video reaches playVideo, which marks the video selected,
 * shows the player and picks YouTube, Vimeo or a media file from the video's sources. drawData
 * marks the same video again on every new data, so the selection survives reloads. The child
 * VideoPlayerFragment reports its states to a PlayerStateListener, and the deck progress child
 * gets the deck from each data.
 */
package com.synoza.ui.learn.tabs.videos

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.ui.util.showSnackbarMessage
import app.video.vimeo.VimeoLoader
import com.google.android.material.snackbar.Snackbar
import com.studyless.R
import com.synoza.databinding.FragmentTabMediaBinding
import com.synoza.models.learn.Video
import com.synoza.models.learn.Word
import delegates.viewBinding
import ui.learn.deck.BaseLearnFragment
import ui.learn.videos.VideoCallback
import ui.learn.videos.VideoRecyclerAdapter
import ui.learn.videos.WordRecyclerAdapter
import utils.launchInViewScope

/**
 * The videos tab of a deck: its videos, the player of the one opened (file, YouTube or Vimeo) with
 * the video's words and phrases under it, and the deck's progress in videos watched.
 */
class TabMediaFragment : BaseLearnFragment<TabVideosFragmentViewModel.Data>(R.layout.fragment_tab_media) {

    override fun screenName(): String = "LearnVideosTab"

    val viewModel: TabVideosFragmentViewModel by viewModels()

    private val binding by viewBinding(FragmentTabMediaBinding::bind)

    /** The video the player has started, until it ends. */
    var currentVideo: Video? = null

    /** Shown while a video plays; pauses it. */
    val controlView: View get() = binding.buttonPause

    val deckId: Int get() = viewModel.deckId

    /**
     * Kept here rather than in the items, so each newly drawn list can mark the same video
     * selected again.
     */
    private var selectedVideoId: Int? = null
    private lateinit var videosAdapter: VideoRecyclerAdapter
    private lateinit var wordsAdapter: WordRecyclerAdapter
    /**
     * Shared by the videos adapter and playVideo, and made only when first used.
     */
    private val vimeoLoader by lazy { VimeoLoader(lifecycleScope) }

    /**
     * Looked up anew on each access rather than held, so it always gives the fragment now in that
     * container.
     */
    private val playerFragment get() = childFragmentManager.findFragmentById(R.id.videoPlayerFragment) as VideoPlayerFragment

    fun deckProgressFragment() = childFragmentManager.findFragmentById(R.id.deckProgressVideoFragment) as DeckProgressVideoFragment

    fun rewardsHost() = learnScreen

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videosAdapter = VideoRecyclerAdapter(viewLifecycleOwner.lifecycleScope, vimeoLoader, VideoClickReference(this))
        wordsAdapter = WordRecyclerAdapter(SendPhraseReference(this))
        binding.recyclerVideos.adapter = videosAdapter
        binding.recyclerWords.adapter = wordsAdapter
        playerFragment.onStateChange = PlayerStateListener(this)
        controlView.setOnClickListener { playerFragment.pause() }
        bindViewModel(viewModel)
    }

    override suspend fun drawData(oldData: TabVideosFragmentViewModel.Data?, newData: TabVideosFragmentViewModel.Data) {
        super.drawData(oldData, newData)
        deckProgressFragment().setData(newData.videosResponse.deck, false, false)
        wordsAdapter.subject = newData.userInfo.subject
        val videos = newData.videosResponse.videos.orEmpty()
        // Example: with selectedVideoId 7, the item with id 7 is copied with selected true and
        // every other item with false.
        videosAdapter.updateItems(videos.map { it.copy(selected = it.id == selectedVideoId) })
        // Refreshes the selected video's words from the new data without scrolling the list back
        // to the top.
        videos.firstOrNull { it.id == selectedVideoId }?.let { showWords(it.words.orEmpty(), false) }
    }

    /** Shows a video's words and phrases under the player; scrollToTop starts their list again. */
    fun showWords(words: List<Word>, scrollToTop: Boolean) {
        binding.recyclerWords.isVisible = words.isNotEmpty()
        launchInViewScope { wordsAdapter.updateItems(words) }
        if (scrollToTop) binding.recyclerWords.scrollToPosition(0)
    }

    /** Opens video in the player for its source and marks it in the list; callback runs once it plays. */
    fun playVideo(video: Video, callback: VideoCallback) {
        selectedVideoId = video.id
        // Marks the selection on the adapter's current items, since no new data arrives with a
        // tap.
        launchInViewScope { videosAdapter.updateItems(videosAdapter.items.map { it.copy(selected = it.id == video.id) }) }
        binding.layoutPlayer.isVisible = true
        val sources = video.sources()
        // The order decides the player: a YouTube id wins, then a Vimeo id, then a media file;
        // with none of them the player layout shows but nothing plays.
        sources.youtubeId?.let { return playerFragment.playYoutube(it, callback) }
        sources.vimeoId?.let { id ->
            launchInViewScope {
                // The Vimeo stream is fetched first; when the loader gives null, the user sees an
                // error snackbar and callback never runs.
                vimeoLoader.getVimeoVideo(id)?.let { playerFragment.playUrl(it.hls, callback) }
                    ?: showSnackbarMessage(R.string.learn_videos_error_play, Snackbar.LENGTH_LONG)
            }
            return
        }
        sources.media?.let { playerFragment.playUrl(it.hls, callback) }
    }

    /** Adds a phrase of the video to the user's words (PUT words); the list then shows it learned. */
    fun sendPhrase(word: Word) = viewModel.sendPhrase(word)
}
