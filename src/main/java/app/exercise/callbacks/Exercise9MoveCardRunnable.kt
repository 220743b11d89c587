/*
 * Moves a word card of exercise 9 once its pair has been judged. It hands the move to the
 * fragment's animateMove, along with the runnable that finishes it. The matched flag, fixed when
 * the runnable is built, picks the target slot and that follow-up runnable. Run it only after the
 * slots' views are set.
 */
package app.exercise.callbacks

import android.widget.LinearLayout
import com.synoza.databinding.WordItemBinding
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9RemoveRunnable
import com.synoza.ui.learn.tabs.exercises.types.Exercise9SwapEndRunnable

class Exercise9MoveCardRunnable(
    layout: LinearLayout,
    private val matched: Boolean,
    private val fragment: Exercise9Fragment,
    private val card: WordItemBinding,
    private val firstSlot: Exercise9Fragment.Item.Slot,
    private val secondSlot: Exercise9Fragment.Item.Slot
) : Runnable {
    /**
     * The target slot's view must already be set, or !! throws.
     */
    override fun run() {
        // On a match the card moves onto the first slot and is then removed. Otherwise it moves
        // onto the second slot and the two are swapped.
        if (matched) {
            // Exercise9RemoveRunnable gets the first slot and the card, the same pair the move
            // ends on.
            fragment.animateMove(card, firstSlot.view!!, action = Exercise9RemoveRunnable(firstSlot, card))
        } else {
            // Exercise9SwapEndRunnable gets both slots and the card, so it can finish the swap
            // after the move.
            fragment.animateMove(
                card,
                secondSlot.view!!,
                action = Exercise9SwapEndRunnable(firstSlot, secondSlot, card)
            )
        }

    }
}
