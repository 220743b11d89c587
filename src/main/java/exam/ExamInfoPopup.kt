/*
 * Shows exam details in a popup with two buttons: Start only closes it, and End closes it and runs
 * onConfirm through close's callback. The text is filled only when deckName, exercises and
 * timeLimit are all given. The listeners are set before the early returns, so both buttons work
 * either way.
 */
package exam

import android.os.Bundle
import android.view.View
import com.studyless.R
import app.popups.base.PopupFragment
import delegates.viewBinding

class ExamInfoPopup(
    val deckName: String? = null,
    val exercises: Int? = null,
    val timeLimit: Int? = null,
    val onConfirm: (() -> Unit)? = null
) : PopupFragment<Unit>(R.layout.popup_exam_info, true, false) {

    /**
     * The binding comes from ExamInfoBinder, so a layout missing a required view throws on first
     * access.
     */
    val binding by viewBinding(ExamInfoBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Start only closes the popup. End passes onConfirm to close as its callback.
        binding.buttonStart.setOnClickListener {
            close(null)
        }

        binding.buttonEnd.setOnClickListener {
            close { onConfirm?.invoke() }
        }


        val deckName = this.deckName ?: return
        val exercises = this.exercises ?: return
        val timeLimit = this.timeLimit ?: return

        binding.textDeckName.text = deckName
        binding.textInfoExercises.text = getString(R.string.exam_info_popup_exercises, exercises)
        binding.textInfoTimeLimit.text = getString(R.string.exam_info_popup_time_limit, timeLimit)

    }

}
