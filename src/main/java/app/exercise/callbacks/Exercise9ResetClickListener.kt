/*
 * Click listener that asks the fragment to reset the one slot it holds, passing true, on every
 * click.
 */
package app.exercise.callbacks

import android.view.View
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment

class Exercise9ResetClickListener(
    private val fragment: Exercise9Fragment,
    private val slot: Exercise9Fragment.Item.Slot
) : View.OnClickListener {
    override fun onClick(view: View) {
        fragment.resetSlot(slot, true)
    }
}
