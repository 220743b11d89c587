/*
 * Posted as a Runnable, it starts the dialog's confetti in its KonfettiView, with particles coming
 * from a line across the top of the screen.
 */
package actions

import android.content.Context
import android.graphics.RectF
import app.dialog.ConfettiDialog
import com.studyless.R
import nl.dionsegijn.konfetti.KonfettiView

/**
 * Starts a reward dialog's confetti once its view is laid out: particles fall from the top edge
 * of the screen. kind tells the dialogs that post it apart.
 */
class ConfettiTask(
    private val context: Context,
    private val kind: Int,
    private val dialog: ConfettiDialog,
) : Runnable {
    override fun run() {
        val width = context.resources.displayMetrics.widthPixels.toFloat()
        // RectF(0, 0, width, 0) is that line: on a 1080 px wide screen it runs from x 0 to 1080 at
        // y 0.
        dialog.startConfetti(dialog.findViewById<KonfettiView>(R.id.konfettiView), RectF(0f, 0f, width, 0f))
    }
}
