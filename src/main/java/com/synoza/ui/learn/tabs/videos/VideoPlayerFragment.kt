/*
 * Owns two players behind one view: ExoPlayer for URLs and the YouTube player for YouTube ids.
 * Each play shows one player and pauses the other. Both players feed report, which turns their
 * states into one PlayerState and passes on only changes to onStateChange. The ExoPlayer is built
 * on the first playUrl and the YouTube player on the first playYoutube, and onDestroyView drops
 * both, so the first play after a new view builds them again.
 */
package com.synoza.ui.learn.tabs.videos

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.ui.base.BaseFragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.studyless.R
import delegates.viewBinding
import ui.learn.videos.PlayerControlClickListener

/**
 * The player of the videos tab: a media file plays through ExoPlayer (CustomPlayerView), a YouTube
 * video in the YouTube player. onStateChange hears each change of what plays.
 */
class VideoPlayerFragment : BaseFragment(R.layout.fragment_video_player) {

    enum class PlayerState { BUFFERING, PLAYING, PAUSED, ENDED }

    /**
     * In this binding videoPlayer is the YouTube view and playerView is the ExoPlayer view, as
     * their uses below show.
     */
    val playerBinding by viewBinding(VideoPlayerBinder)

    var onStateChange: ((PlayerState) -> Unit)? = null

    /**
     * The last state passed on, cleared on each new play so that the new video's first state is
     * always reported even if it equals the old one.
     */
    private var lastState: PlayerState? = null
    private var exoPlayer: ExoPlayer? = null
    private var youTubePlayer: YouTubePlayer? = null
    private var youTubeInitialized = false
    /**
     * A YouTube request made before the player is ready; only the latest one is kept, and onReady
     * plays it.
     */
    private var pendingYouTube: Pair<String, () -> Unit>? = null
    /**
     * Records the YouTube player's state so that pause can tell whether that player is playing.
     */
    private val youTubeState by lazy(LastStateRecorderFactory)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        playerBinding.root.setOnClickListener(PlayerControlClickListener(this))
    }

    /** Plays the media file (or stream) at url from its start; onStart runs once it is given to the player. */
    fun playUrl(url: String, onStart: () -> Unit) {
        youTubePlayer?.pause()
        playerBinding.videoPlayer.isVisible = false
        // Both listener callbacks read the whole player, so a change in isPlaying or in the
        // playback state is reported only when the resulting PlayerState differs.
        val player = exoPlayer ?: ExoPlayer.Builder(requireContext()).build().also { player ->
            exoPlayer = player
            playerBinding.playerView.player = player
            player.addListener(object : Player.Listener {
                override fun onIsPlayingChanged(isPlaying: Boolean) = report(player)
                override fun onPlaybackStateChanged(playbackState: Int) = report(player)
            })
        }
        playerBinding.playerView.isVisible = true
        lastState = null
        player.setMediaItem(MediaItem.fromUri(url))
        player.prepare()
        player.playWhenReady = true
        onStart()
    }

    /** Plays the YouTube video of that id; onStart runs once the YouTube player has it. */
    fun playYoutube(videoId: String, onStart: () -> Unit) {
        exoPlayer?.pause()
        playerBinding.playerView.isVisible = false
        playerBinding.videoPlayer.isVisible = true
        lastState = null
        val player = youTubePlayer
        if (player != null) {
            player.loadVideo(videoId, 0f)
            onStart()
            return
        }
        // Example: two calls before onReady keep only the second id, and the first call's onStart
        // never runs.
        pendingYouTube = videoId to onStart
        // initialize runs once per view, so later calls made before the player is ready only
        // replace the pending request.
        if (youTubeInitialized) return
        youTubeInitialized = true
        // The YouTube player releases itself when the view is destroyed.
        viewLifecycleOwner.lifecycle.addObserver(playerBinding.videoPlayer)
        playerBinding.videoPlayer.addYouTubePlayerListener(youTubeState)
        playerBinding.videoPlayer.initialize(object : AbstractYouTubePlayerListener() {
            override fun onReady(youTubePlayer: YouTubePlayer) {
                this@VideoPlayerFragment.youTubePlayer = youTubePlayer
                pendingYouTube?.let { (id, start) ->
                    youTubePlayer.loadVideo(id, 0f)
                    start()
                }
                pendingYouTube = null
            }

            override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerConstants.PlayerState) {
                when (state) {
                    PlayerConstants.PlayerState.PLAYING -> report(PlayerState.PLAYING)
                    PlayerConstants.PlayerState.PAUSED -> report(PlayerState.PAUSED)
                    PlayerConstants.PlayerState.BUFFERING -> report(PlayerState.BUFFERING)
                    PlayerConstants.PlayerState.ENDED -> report(PlayerState.ENDED)
                    else -> Unit
                }
            }
        })
    }

    fun pause() {
        exoPlayer?.pause()
        // The YouTube player is paused only while its recorded state is PLAYING.
        if (youTubeState.state == PlayerConstants.PlayerState.PLAYING) youTubePlayer?.pause()
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    override fun onDestroyView() {
        exoPlayer?.release()
        exoPlayer = null
        youTubePlayer = null
        // Reset so that a play after a new view initializes the new YouTube view again.
        youTubeInitialized = false
        super.onDestroyView()
    }

    /**
     * Checked in this order: ended, then playing, then buffering; any other case, such as idle or
     * ready while paused, counts as PAUSED.
     */
    private fun report(player: Player) = report(
        when {
            player.playbackState == Player.STATE_ENDED -> PlayerState.ENDED
            player.isPlaying -> PlayerState.PLAYING
            player.playbackState == Player.STATE_BUFFERING -> PlayerState.BUFFERING
            else -> PlayerState.PAUSED
        }
    )

    private fun report(state: PlayerState) {
        if (state == lastState) return
        lastState = state
        onStateChange?.invoke(state)
    }
}
