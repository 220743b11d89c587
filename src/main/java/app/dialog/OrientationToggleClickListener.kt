/*
 * Click listener that flips the PdfDialog's activity between landscape and portrait. Portrait
 * requests landscape; any other orientation, undefined included, requests portrait.
 */
package app.dialog

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.view.View

class OrientationToggleClickListener(private val dialog: PdfDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        if (dialog.activity.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            dialog.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else {
            dialog.activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
