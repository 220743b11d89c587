/*
 * Holds a lesson video from JSON and sorts its url into a VideoSources value. YouTube hosts give a
 * video id, vimeo.com gives a VimeoVideoId, and any other url is kept whole as a media address.
 */
package com.synoza.models.learn

import android.net.Uri
import app.video.vimeo.VimeoVideoId
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * selected is never serialized and starts false.
 */
@Serializable
data class Video(
    val id: Int,
    val title: String,
    val available: Boolean,
    var watched: Boolean? = null,
    val thumbUrl: String? = null,
    val words: List<Word>? = null,
    @Transient
    val selected: Boolean = false,
    val url: String,
) {
    /** Where the video plays from, as its url tells: a YouTube video, a Vimeo video or a media file. */
    fun sources(): VideoSources {
        val uri = Uri.parse(url)
        // A url without a host gives an empty string, which matches no suffix and ends up as
        // media.
        val host = uri.host.orEmpty()
        return when {
            host.endsWith("youtu.be") -> VideoSources(youtubeId = uri.lastPathSegment)
            // youtube.com/watch?v=abc gives abc; with no v parameter it takes the last path
            // segment instead, as in /embed/abc.
            host.endsWith("youtube.com") -> VideoSources(youtubeId = uri.getQueryParameter("v") ?: uri.lastPathSegment)
            host.endsWith("vimeo.com") -> VideoSources(vimeoId = VimeoVideoId(url, 0))
            else -> VideoSources(media = VideoSources.Media(hls = url))
        }
    }
}

/** One of: a YouTube video id, a Vimeo video, or a media file (hls: its address, played by ExoPlayer). */
class VideoSources(
    val youtubeId: String? = null,
    val vimeoId: VimeoVideoId? = null,
    val media: Media? = null,
) {
    class Media(val hls: String)
}
