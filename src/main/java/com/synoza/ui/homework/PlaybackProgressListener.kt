/*
 * Updates the progress bar and position label as playback advances, and fills in the total
 * duration once known.
 */
package com.synoza.ui.homework

import com.google.android.exoplayer2.C
import kotlin.math.roundToLong
import util.formatTime

internal class PlaybackProgressListener(private val fragment: HomeworkEditFragment) :
    Function2<Float, Long, Unit> {
    override fun invoke(progress: Float, duration: Long) {
        fragment.binding.progressBar.setProgress(progress * 100f)
        // The progress value is a 0–1 fraction, so at 0.25 of 80000 ms the bar shows 25 and the
        // label shows formatTime(20000).
        fragment.binding.positionText.text =
            formatTime((duration * progress).roundToLong()) + " / "
        // The duration is set only once: while it is still zero, and only after the player reports
        // a real value.
        if (fragment.playbackDuration == 0L && duration != C.TIME_UNSET) {
            fragment.playbackDuration = duration
            fragment.binding.durationText.text = formatTime(duration)
        }
    }
}
