/*
 * A Transition that records each TextView's text under one key, at both the start and the end. It
 * builds an alpha animator only when the two texts differ.
 */
package transitions

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.transition.Transition
import androidx.transition.TransitionValues

/**
 * Animates a text view whose text changed: mode 1 fades the old text out, 2 fades the new one in,
 * 3 does both, one after the other (0 keeps the change unanimated).
 */
class TextChangeTransition : Transition() {
    var mode = 3

    /**
     * Views that are not TextViews get no value, so their start and end both read null and count
     * as equal.
     */
    private fun capture(values: TransitionValues) {
        (values.view as? TextView)?.let { values.values[TEXT] = it.text?.toString() }
    }

    override fun captureStartValues(values: TransitionValues) = capture(values)

    override fun captureEndValues(values: TransitionValues) = capture(values)

    override fun createAnimator(root: ViewGroup, start: TransitionValues?, end: TransitionValues?): Animator? {
        if (start == null || end == null || mode == 0) return null
        if (start.values[TEXT] == end.values[TEXT]) return null
        val view: View = end.view
        val out = ObjectAnimator.ofFloat(view, View.ALPHA, 1f, 0f)
        val into = ObjectAnimator.ofFloat(view, View.ALPHA, 0f, 1f)
        // Any mode other than 1 or 2, including the default 3, plays the fade out and then the
        // fade in on the same view.
        return when (mode) {
            // Alpha is reset to 1 after the fade out so the view does not stay invisible.
            1 -> out.also { it.addListener(object : android.animation.AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) { view.alpha = 1f }
            }) }
            2 -> into
            else -> AnimatorSet().apply { playSequentially(out, into) }
        }
    }

    private companion object {
        const val TEXT = "transitions:TextChangeTransition:text"
    }
}
