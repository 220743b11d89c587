/*
 * Maps raw rotation degrees into ActivityInfo screen orientations and reports only changes. Angles
 * within 15 degrees of 0/360, 90, 180 or 270 snap to an orientation. Readings between these bands
 * are ignored, so the last reported value stays in place.
 */
package app.common

import android.content.Context
import android.content.pm.ActivityInfo
import android.view.OrientationEventListener
import kotlin.math.abs

class OrientationChangeListener(
    context: Context?,
    private val listener: (orientation: Int) -> Unit
) : OrientationEventListener(context) {
    /**
     * The value -1 means nothing has been reported yet, so the first snapped reading fires the
     * listener.
     */
    private var lastOrientation = -1

    override fun onOrientationChanged(orientation: Int) {
        if(orientation == OrientationEventListener.ORIENTATION_UNKNOWN) return
        // The second test catches angles just above 0: for 5, abs(5-360)=355 and abs(355-360)=5,
        // which is below 15, giving portrait.
        val newOrientation = if(
            abs(orientation - 360) < 15 ||
            abs(abs(orientation - 360) - 360) < 15
        ) {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } else {
            when {
                // 90 degrees maps to reverse landscape, while 270 maps to landscape.
                abs(orientation - 90) < 15 ->
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                abs(orientation - 180) < 15 ->
                    ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                abs(orientation - 270) < 15 ->
                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                else -> -1
            }
        }
        if(newOrientation == -1) return
        if(lastOrientation != newOrientation) {
            lastOrientation = newOrientation
            listener(lastOrientation)
        }
    }
}
