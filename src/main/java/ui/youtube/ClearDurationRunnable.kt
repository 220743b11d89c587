/*
 * Blanks the duration label of a YouTube player seek bar when run.
 */
package ui.youtube

import com.pierfrancescosoffritti.androidyoutubeplayer.core.ui.views.YouTubePlayerSeekBar

class ClearDurationRunnable(private val seekBar: YouTubePlayerSeekBar) : Runnable {
    override fun run() {
        seekBar.videoDurationTextView.text = ""
    }
}
