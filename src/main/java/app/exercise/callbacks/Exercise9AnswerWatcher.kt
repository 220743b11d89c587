/*
 * Copies each edit of an answer field into its item and resets the item's card to normal when it
 * was marked wrong. The two earlier callbacks are left empty.
 */
package app.exercise.callbacks

import android.text.Editable
import android.text.TextWatcher
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment.Item.ChoiceItem
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment.Item.TextItem

class Exercise9AnswerWatcher(
    private val item: Exercise9Fragment.Item,
    private val fragment: Exercise9Fragment
) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {
        // The cast throws ClassCastException unless the item is a TextItem. After it, item is
        // smart-cast, so text can be assigned.
        item as TextItem
        // The whole current text replaces the stored answer on every change, not just the edited
        // range.
        item.text = s.toString()
        // Editing a wrong answer clears its error state
        if (item.state == ChoiceItem.State.WRONG) {
            item as ChoiceItem

            fragment.setCardState(item, ChoiceItem.State.NORMAL, true)
        }
    }
}
