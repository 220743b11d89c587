/*
 * Restores a matching exercise's paired cards after a layout pass. The listener fires once, then
 * takes each stored text pair. It finds the left and right card whose text equals the pair's
 * strings, marks both selected and then marks them matched.
 */
package app.exercise.callbacks

import android.view.View
import android.widget.TextView
import com.synoza.ui.learn.tabs.exercises.types.Exercise8Fragment

// Re-applies the given matched pairs once the layout is ready; pairs whose views are missing are skipped.
class Exercise8PairRestorer(
    private val pairs: ArrayList<Pair<String, String>>,
    private val fragment: Exercise8Fragment
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Unregistering first makes the restore run only on the first layout change, so later
        // layouts do not apply the pairs again.
        view.removeOnLayoutChangeListener(this)
        pairs.forEach { (leftText, rightText) ->
            try {
                // find takes the first card with equal text, so duplicate texts resolve to the
                // earliest card. A missing card makes !! throw, and the catch below drops only
                // that pair.
                val leftTv: TextView = fragment.leftViews.find { it.text.toString() == leftText }!!
                val rightTv: TextView = fragment.rightViews.find { it.text.toString() == rightText }!!
                // Both cards are put in the selected state before setMatched links them.
                fragment.setCardState(leftTv, Exercise8Fragment.CardState.SELECTED, false)
                fragment.setCardState(rightTv, Exercise8Fragment.CardState.SELECTED, false)
                fragment.setMatched(leftTv, rightTv, false)
            } catch (e: Exception) {
            }
        }
    }
}
