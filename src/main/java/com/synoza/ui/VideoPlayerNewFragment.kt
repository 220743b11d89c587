/*
 * Plays one video with ExoPlayer in a StyledPlayerView. setVideo must come before the view is
 * created, because onViewCreated reads url and startPositionMs once to build and prepare the
 * player, and builds nothing without a url. The player lives until release(), which runs at the
 * latest when the view is destroyed.
 */
package com.synoza.ui

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.studyless.R

/** Plays one video file (an exercise question's video) with the player's own controls. */
class VideoPlayerNewFragment : Fragment(R.layout.fragment_video_player_new) {

    private var url: String? = null
    private var startPositionMs: Long? = null
    private var player: ExoPlayer? = null

    /** The video to play once the view exists; startPositionMs null starts at the beginning. */
    fun setVideo(url: String, startPositionMs: Long?) {
        this.url = url
        this.startPositionMs = startPositionMs
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val url = url ?: return
        val player = ExoPlayer.Builder(requireContext()).build()
        this.player = player
        view.requireViewById<StyledPlayerView>(R.id.playerView).player = player
        player.setMediaItem(MediaItem.fromUri(Uri.parse(url)))
        startPositionMs?.let { player.seekTo(it) }
        // prepare() loads without setting playWhenReady, so playback starts from the controls.
        player.prepare()
    }

    fun release() {
        player?.release()
        // Nulled so a second call, as onDestroyView makes after an explicit release, does nothing.
        player = null
    }

    override fun onDestroyView() {
        release()
        super.onDestroyView()
    }
}
