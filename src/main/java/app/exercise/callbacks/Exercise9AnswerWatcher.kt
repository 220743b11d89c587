package app.exercise.callbacks

import android.text.Editable
import android.text.TextWatcher
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment.Item.ChoiceItem
import com.synoza.ui.learn.tabs.exercises.types.Exercise9Fragment.Item.TextItem

class Exercise9AnswerWatcher(
    private val slotHolder: Exercise9Fragment.Item,
    private val fragment: Exercise9Fragment
) : TextWatcher {
    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    override fun afterTextChanged(p0: Editable?) {
        // The item must be a TextItem, or this cast throws ClassCastException.
        slotHolder as TextItem
        // A null Editable is stored as the string "null".
        slotHolder.text = p0.toString()
        // Editing a wrong answer clears its error state
        if (slotHolder.state == ChoiceItem.State.WRONG) {
            // A wrong item must also be a ChoiceItem, or this cast throws.
            slotHolder as ChoiceItem

            val NORMAL = ChoiceItem.State.NORMAL
            fragment.setCardState(slotHolder, NORMAL, true)
        }
    }
}
