package app.youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as AbstractPlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as Shape

class PlayerStateTracker : AbstractPlayerListener() {

    var ready = false
    var buffering = false
    var currentSecond = 0f
    var playerError: PlayerError? = null
    var currentVideoId: String? = null

    override fun onCurrentSecond(youTubePlayer: Shape, second: Float) {
        currentSecond = second
    }

    override fun onVideoId(youTubePlayer: Shape, videoId: String) {
        currentVideoId = videoId
    }

    override fun onStateChange(youTubePlayer: Shape, state: PlayerState) {
        // Matches by ordinal, so reordering PlayerState entries changes the mapping; any other
        // ordinal leaves buffering unchanged.
        when (state.ordinal) {
            2 -> buffering = false
            3 -> buffering = true
            4 -> buffering = false
        }
    }

    override fun onError(youTubePlayer: Shape, error: PlayerError) {
        // Only HTML_5_PLAYER is recorded; other errors leave playerError unchanged.
        if (error == PlayerError.HTML_5_PLAYER) playerError = error
    }
}
