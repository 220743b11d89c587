/*
 * Switches an audio progress indicator between its playing and idle looks.
 */
package helpers

import com.google.android.material.progressindicator.BaseProgressIndicator
import views.setColorWithAlpha

/** Shows the audio indicator playing (full colour) or idle (at idleAlpha, no progress). */
fun updateAudioIndicator(indicator: BaseProgressIndicator<*>, color: Int, playing: Boolean, idleAlpha: Float) {
    indicator.setColorWithAlpha(color, false, if (playing) 1f else idleAlpha)
    // Only idle resets the progress; while playing, the progress is left to the caller.
    if (!playing) indicator.progress = 0
}
