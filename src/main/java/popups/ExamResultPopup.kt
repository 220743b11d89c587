/*
 * Fills a popup layout from a DeckExam when its view is created. The circle and the position text
 * show current of total, the status text is chosen by the exam's status, and each button closes
 * the popup through callbacks given in the constructor.
 */
package popups

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.popups.base.PopupFragment
import com.studyless.R
import com.synoza.models.branchesTree.DeckExam
import delegates.viewBinding
import exam.ExamResultBinder

/**
 * A finished exam's result: its answered share (current of total) on a circle and its status.
 * Closing runs onClose; the rewards button, when there are rewards, closes and shows them.
 */
class ExamResultPopup(
    val exam: DeckExam,
    val onClose: () -> Unit,
    val onShowRewards: (() -> Unit)?,
) : PopupFragment<Unit>(R.layout.popup_exam_result, true, false) {

    val binding by viewBinding(ExamResultBinder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With total 10 and current 7, the circle fills seven tenths and the position text is
        // formatted with 7 and 10.
        binding.circle.max = exam.total.toFloat()
        binding.circle.progress = exam.current.toFloat()
        binding.textProgress.text = getString(R.string.exam_exercise_position, exam.current, exam.total)
        binding.textStatus.text = when (exam.status) {
            // The homework count is passed twice: once to choose the plural form and once as the
            // format argument.
            DeckExam.Status.FINISHED_WAIT_HOMEWORK -> resources.getQuantityString(
                R.plurals.exam_result_popup_status_finished_wait_homework, exam.homeworkCount, exam.homeworkCount
            )
            DeckExam.Status.FINISHED_PASSED -> getString(R.string.exam_result_popup_status_finished_passed)
            else -> getString(R.string.exam_result_popup_status_finished_not_passed)
        }
        // The rewards button is shown only when a rewards callback was given.
        binding.buttonStart.isVisible = onShowRewards != null
        // onClose runs before onShowRewards, and both run inside the block that is handed to
        // close.
        binding.buttonStart.setOnClickListener { close { onClose(); onShowRewards?.invoke() } }
        binding.buttonEnd.setOnClickListener { close { onClose() } }
    }
}
