/*
 * Player listener that copies the playback position, current video id, a buffering flag and the
 * last HTML5 player error into public fields for callers to poll.
 */
package app.youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

class PlayerStateTracker : AbstractYouTubePlayerListener() {

    var ready = false
    var buffering = false
    var currentSecond = 0f
    var playerError: PlayerError? = null
    var currentVideoId: String? = null

    override fun onCurrentSecond(youTubePlayer: YouTubePlayer, second: Float) {
        currentSecond = second
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
        currentVideoId = videoId
    }

    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
        // Matches by enum ordinal: 2 and 4 clear buffering, 3 sets it, and any other ordinal
        // leaves it as it was.
        when (state.ordinal) {
            2 -> buffering = false
            3 -> buffering = true
            4 -> buffering = false
        }
    }

    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
        // Only HTML_5_PLAYER is kept; other errors are ignored, and this class never resets the
        // field.
        if (error == PlayerError.HTML_5_PLAYER) playerError = error
    }
}
