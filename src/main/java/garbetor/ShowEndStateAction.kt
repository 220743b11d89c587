/*
 * Fade-out end action that turns the dialog into its skip prompt. It clears the highlight rect,
 * swaps the step text for the prompt, resets both button offsets, and swaps the icons for text
 * labels. It then rebinds the buttons and fades the content back in.
 */
package garbetor

import android.graphics.RectF
import android.view.View
import android.widget.FrameLayout
import app.ui.util.fadeIn
import com.synoza.garbetor.GarbeTorView
import com.studyless.R

class ShowEndStateAction(val dialog: GarbeTorDialog) : () -> Unit {

    override operator fun invoke() {
        dialog.findViewById<GarbeTorView>(R.id.buttonEnd).clearRect = RectF()
        dialog.findViewById<View>(R.id.textAskSkip).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.textContent).visibility = View.GONE
        dialog.findViewById<FrameLayout>(R.id.buttonStart).translationY = 0f
        dialog.findViewById<FrameLayout>(R.id.buttonEnd).translationY = 0f
        dialog.findViewById<View>(R.id.imageButtonStart).visibility = View.GONE
        dialog.findViewById<View>(R.id.imageButtonEnd).visibility = View.GONE
        dialog.findViewById<View>(R.id.textButtonStart).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.textButtonEnd).visibility = View.VISIBLE
        // After this neither button advances steps: start only dismisses, while end dismisses and
        // invokes every GarbeTorFlag.
        dialog.findViewById<View>(R.id.buttonStart).setOnClickListener(DismissClickListener(dialog))
        dialog.findViewById<View>(R.id.buttonEnd).setOnClickListener(DismissAllClickListener(dialog))
        dialog.findViewById<View>(R.id.layoutContent).fadeIn()
    }

}
