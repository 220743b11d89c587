/*
 * Lazy initializer that supplies the content layout's on-screen bounds for the dialog's
 * layoutRect.
 */
package garbetor

import android.graphics.RectF
import android.view.View
import com.studyless.R

class LayoutRectProvider(val dialog: GarbeTorDialog) : () -> RectF {

    override operator fun invoke(): RectF {
        val layout = dialog.findViewById<View>(R.id.layoutContent)
        return GarbeTorDialog.getRectOnScreen(layout)
    }

}
