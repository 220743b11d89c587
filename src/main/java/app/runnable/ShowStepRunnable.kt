/*
 * Places the tutorial overlay for one step. It merges the screen rects of the step's views, pads
 * the result and shifts it into overlay coordinates as the clear area. It then moves the content
 * beside that area and fades it in.
 */
package app.runnable

import android.graphics.RectF
import android.view.View
import app.ui.util.fadeIn
import com.studyless.R
import com.synoza.garbetor.GarbeTorView
import garbetor.GarbeTorDialog
import garbetor.HighlightInfo

/**
 * Shows one step of the tutorial once its text is laid out: the step's views show through the
 * overlay (grown by shapePadding, in steps of 8 dp) and the text goes below them, or above them
 * when there is no room, marginDp away.
 */
class ShowStepRunnable(
    private val dialog: GarbeTorDialog,
    private val marginDp: Int,
    private val step: HighlightInfo,
) : Runnable {

    override fun run() {
        val overlay = dialog.findViewById<GarbeTorView>(R.id.garbeTorView)
        val content = dialog.findViewById<View>(R.id.layoutContent)
        val density = overlay.resources.displayMetrics.density
        val overlayRect = GarbeTorDialog.getRectOnScreen(overlay)
        val rect = RectF()
        // The RectF starts empty, so the first union takes that view's rect whole and the result
        // bounds exactly the step's views.
        step.views.forEach { rect.union(GarbeTorDialog.getRectOnScreen(it)) }
        // unit is 8 dp in pixels: at density 2.0, a shapePadding.left of 1 widens the area
        // leftward by 16 px.
        val unit = 8 * density
        rect.set(
            rect.left - step.shapePadding.left * unit - overlayRect.left,
            rect.top - step.shapePadding.top * unit - overlayRect.top,
            rect.right + step.shapePadding.right * unit - overlayRect.left,
            rect.bottom + step.shapePadding.bottom * unit - overlayRect.top,
        )
        overlay.clearRect = rect
        val margin = marginDp * density
        // The content goes below the area when it fits within the overlay's height, and above it
        // otherwise. Subtracting content.top turns the target position into an offset from where
        // the content was laid out.
        content.translationY = if (rect.bottom + margin + content.height <= overlay.height) {
            rect.bottom + margin - content.top
        } else {
            rect.top - margin - content.height - content.top
        }
        content.fadeIn()
    }
}
