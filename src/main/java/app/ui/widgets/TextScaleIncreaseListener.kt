/*
 * A click handler that raises the shared text scale in AppPrefs by zoomStep, never above maxScale,
 * stores the result and refreshes the zoom buttons.
 */
package app.ui.widgets

import android.view.View
import app.data2.AppPrefs
import com.synoza.views.TextScaleView

internal class TextScaleIncreaseListener(private val textScaleView: TextScaleView) : View.OnClickListener {
    override fun onClick(view: View) {
        fun Float?.defaultIfNull() = this ?: 1f

        textScaleView.run {
            val currentZoom = AppPrefs.textScale.value.defaultIfNull()
            // An unset scale counts as 1. For example, 1.0 with a step of 0.25 gives 1.25, and
            // with maxScale 1.6 a click at 1.5 gives 1.6 rather than 1.75.
            val newZoom = (currentZoom + zoomStep).coerceAtMost(maxScale)
            AppPrefs.textScale.setValue(newZoom)
            updateZoomButtons()
        }
    }
}
