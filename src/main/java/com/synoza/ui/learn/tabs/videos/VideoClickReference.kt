/*
 * On a video tap, shows the video's non-null word list, then plays it with a VideoCallback.
 */
package com.synoza.ui.learn.tabs.videos

import com.synoza.models.learn.Video
import ui.learn.videos.VideoCallback

class VideoClickReference(private val fragment: TabMediaFragment) : (Video) -> Unit {
    override fun invoke(video: Video) = fragment.run {
        showWords(video.words!!, true)
        playVideo(video, VideoCallback(this, video))
    }
}
