/*
 * A click handler that lowers the shared text scale in AppPrefs by zoomStep, never below minScale,
 * stores the result and refreshes the zoom buttons.
 */
package app.ui.widgets

import android.view.View
import app.data2.AppPrefs
import com.synoza.views.TextScaleView

internal class TextScaleDecreaseListener(private val textScaleView: TextScaleView) : View.OnClickListener {
    override fun onClick(view: View) {
        fun Float?.defaultIfNull() = this ?: 1f

        textScaleView.run {
            val currentZoom = AppPrefs.textScale.value.defaultIfNull()
            // An unset scale counts as 1. For example, 1.0 with a step of 0.25 gives 0.75, and
            // with minScale 0.6 the next click gives 0.6 rather than 0.5.
            val newZoom = (currentZoom - zoomStep).coerceAtLeast(minScale)
            AppPrefs.textScale.setValue(newZoom)
            updateZoomButtons()
        }
    }
}
