package app.video.vimeo

import java.net.URL

class VimeoVideoId(videoUrl: String, val kind: Int) {
    // kind 1: the given string already is the video id
    val videoId: String = if(kind == 1)
        videoUrl
    else {
        URL(videoUrl).path.removeSuffix("/").substringAfterLast('/')
    }

    override fun toString(): String {
        return when (kind) {
            1 -> "<$videoId>"
            else -> super.toString()
        }
    }
}
