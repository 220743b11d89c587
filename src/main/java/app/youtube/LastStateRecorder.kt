package app.youtube

import app.listeners.AbstractPlayerListener
import app.player.PlayerState
import app.player.Shape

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
