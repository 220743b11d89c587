/*
 * Moves two ConstraintLayout guidelines in the parent of the support popup's view when window
 * insets change. The insets are always passed on unchanged.
 */
package settings.support

import android.view.View
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import app.ui.util.getGuidelineParams
import com.studyless.R

/**
 * While the keyboard is open, the popup's content guidelines move up by the keyboard's share of
 * the screen, so the send button stays above it; closed, they return to topPercent and
 * bottomPercent.
 */
class SendButtonInsetsListener(
    private val popup: SupportPopup,
    private val topPercent: Float,
    private val bottomPercent: Float,
) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Without a parent View the guidelines cannot be found, so nothing moves.
        val parent = view.parent as? View ?: return insets
        val keyboard = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        // The shift is the keyboard's height as a fraction of the parent's height. A 600 px
        // keyboard in a 2000 px parent gives 0.3, so a top of 0.1 is clamped to 0 and a bottom of
        // 0.9 becomes 0.6.
        val shift = if (parent.height > 0) keyboard.toFloat() / parent.height else 0f
        val top = parent.findViewById<Guideline>(R.id.guidelineLayoutContentTop)
        val bottom = parent.findViewById<Guideline>(R.id.guidelineLayoutContentBottom)
        top?.setGuidelinePercent((topPercent - shift).coerceAtLeast(0f))
        bottom?.setGuidelinePercent((bottomPercent - shift).coerceAtLeast(0f))
        return insets
    }
}
