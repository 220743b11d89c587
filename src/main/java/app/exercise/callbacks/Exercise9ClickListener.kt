/*
 * Click listener that asks the fragment to match the two slots it was built with, so every click
 * tries the same pair.
 */
package app.exercise.callbacks

import android.view.View
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9ClickListener(
    private val fragment: Exercise9Fragment,
    private val firstSlot: Exercise9Fragment.Item.Slot,
    private val secondSlot: Exercise9Fragment.Item.Slot
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.tryMatch(firstSlot, secondSlot, false)

    }
}
