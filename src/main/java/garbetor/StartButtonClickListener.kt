/*
 * Start-button handler that fades the content out and then shows the skip prompt through
 * ShowEndStateAction.
 */
package garbetor

import android.view.View
import app.ui.util.fadeOut
import com.studyless.R

class StartButtonClickListener(val dialog: GarbeTorDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        val layout = dialog.findViewById<View>(R.id.layoutContent)
        layout.fadeOut(endAction = ShowEndStateAction(dialog))
    }

}
