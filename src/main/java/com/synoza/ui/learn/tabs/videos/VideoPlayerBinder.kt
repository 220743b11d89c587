/*
 * Binds the video player layout by hand: it finds the ExoPlayer view and the YouTube view among
 * the root's children and wraps them, together with the root, in a VideoPlayerBinding that
 * VideoPlayerFragment gets through viewBinding.
 */
package com.synoza.ui.learn.tabs.videos

import android.view.View
import android.widget.FrameLayout
import androidx.viewbinding.ViewBindings
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView
import app.ui.layouts.VideoPlayerBinding
import com.synoza.utils.CustomPlayerView
import com.studyless.R

object VideoPlayerBinder : (View) -> VideoPlayerBinding {
    override fun invoke(view: View): VideoPlayerBinding {
        // Both players are required children. A missing one throws an NPE naming the resource ID.
        val exoPlayerView = ViewBindings.findChildViewById<CustomPlayerView>(view, R.id.exoPlayerView)
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.exoPlayerView))

        // Looked up the same way and after the ExoPlayer view, so when both are missing the
        // ExoPlayer view is the one reported.
        val youTubePlayerView = ViewBindings.findChildViewById<YouTubePlayerView>(view, R.id.youtubePlayerView)
            ?: throw NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(R.id.youtubePlayerView))

        // The root view must be a FrameLayout, or the cast throws.
        return VideoPlayerBinding(
            view as FrameLayout,
            exoPlayerView,
            youTubePlayerView,
        )
    }
}
