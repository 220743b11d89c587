/*
 * Handles player state changes for the media tab. When playback ends, the current video is marked
 * watched and reported once, then cleared. The control view is shown only while playing.
 */
package com.synoza.ui.learn.tabs.videos

import androidx.core.view.isVisible
import utils.launchInViewScope
import ui.learn.videos.SendVideoCoroutine

class PlayerStateListener(private val fragment: TabMediaFragment) : (VideoPlayerFragment.PlayerState) -> Unit {
    override fun invoke(state: VideoPlayerFragment.PlayerState) {
        if (state == VideoPlayerFragment.PlayerState.ENDED) {
            fragment.currentVideo?.let { video ->
                if (!video.watched!!) {
                    video.watched = true
                    fragment.launchInViewScope(SendVideoCoroutine(fragment, video))
                }
            }
            fragment.currentVideo = null
        }
        if (state == VideoPlayerFragment.PlayerState.PLAYING) {
            fragment.controlView.isVisible = true
        } else {
            fragment.controlView.isVisible = false
        }
    }
}
