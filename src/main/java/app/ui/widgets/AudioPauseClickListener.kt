/*
 * Forwards every click to the audio view's pause handler; which view was clicked is ignored.
 */
package app.ui.widgets

import android.view.View
import com.synoza.views.AudioView

internal class AudioPauseClickListener(private val audioView: AudioView) : View.OnClickListener {
    override fun onClick(view: View) {
        audioView.onClickPause()
    }
}
