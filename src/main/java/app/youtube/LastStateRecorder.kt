package app.youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as AbstractPlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as Shape

class LastStateRecorder : AbstractPlayerListener() {

    /**
     * UNKNOWN until the first onStateChange, then always the latest state.
     */
    var state = PlayerState.UNKNOWN

    override fun onCurrentSecond(youTubePlayer: Shape, second: Float) {}
    override fun onVideoId(youTubePlayer: Shape, videoId: String) {}
    override fun onVideoDuration(youTubePlayer: Shape, duration: Float) {}

    override fun onStateChange(youTubePlayer: Shape, state: PlayerState) {
        this.state = state
    }
}
