/*
 * Click handler that returns audio playback to READY. It releases the player first only when
 * playback is PLAYING, and skips a missing player.
 */
package homework.listeners

import android.view.View
import app.common.AudioPlayer
import com.synoza.ui.homework.HomeworkEditFragment

internal class PlaybackResetClickListener(private val fragment: HomeworkEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        if (fragment.playbackState == HomeworkEditFragment.PlaybackState.PLAYING) {
            fragment.audioPlayer?.let(AudioPlayer::releasePlayer)
        }
        fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.READY)
    }
}
