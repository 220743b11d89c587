/*
 * A Runnable that refreshes an audio view's time label and seek bar from its player, then posts
 * itself again after the view's update interval. Once posted, it keeps rescheduling itself on
 * every run.
 */
package app.ui.widgets

import app.util.toTimeString
import com.synoza.views.AudioView
import kotlin.math.roundToInt
import kotlin.math.roundToLong

// Value the player reports while the duration is not known yet.
private const val TIME_UNSET = -9223372036854775807L

internal class AudioProgressUpdater(private val audioView: AudioView) : Runnable {
    override fun run() {
        // The duration is read from the player only while the cached value is still unset. Until
        // the player reports a real duration, the label and bar are left alone and only the repost
        // happens.
        if (audioView.durationMs == TIME_UNSET) {
            audioView.durationMs = audioView.player.duration
        }

        if (audioView.durationMs != TIME_UNSET) {
            val playPosition = audioView.player.currentPosition.toDouble()
            val durationMs = audioView.durationMs
            // For example, a position of 30000 ms in a 120000 ms track gives 0.25.
            val progressRatio = playPosition / durationMs

            // Duration times the ratio gives back the position, so the label shows elapsed time /
            // total time, each formatted by toTimeString.
            audioView.binding.textTime.text =
                (durationMs * progressRatio).roundToLong().toTimeString() + " / " +
                    audioView.durationMs.toTimeString()

            // While the user is dragging the bar, its progress is not overwritten. The bar works
            // in percent, so 0.25 becomes 25.
            if (!audioView.isTracking) {
                audioView.binding.seekBar.progress = (progressRatio * 100.0).roundToInt()
            }
        }

        // This repost happens whether or not the duration is known yet.
        audioView.postDelayed(this, audioView.updateIntervalMs)
    }
}
