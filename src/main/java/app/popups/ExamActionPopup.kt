/*
 * Fills the exam popup's views in onViewCreated: the exam's unlock text as the message, the
 * caller's view inside layoutExtra, and two buttons that both end in close. The retry button shows
 * only when retryAction was given, and it hands that action to close as a lambda.
 */
package app.popups

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import app.popups.base.PopupFragment
import com.studyless.R
import com.synoza.databinding.PopupExamActionBinding
import com.synoza.models.branchesTree.DeckExam
import delegates.viewBinding

/**
 * A deck's exam that can't simply be started: what unlocks it, a button with closeText that
 * closes, and, with retryAction, a button that closes and runs it. A given view shows under the
 * message.
 */
class ExamActionPopup(
    private val exam: DeckExam? = null,
    @StringRes private val closeText: Int = R.string.common_close,
    view: View? = null,
    private val retryAction: (() -> Unit)? = null,
) : PopupFragment<Unit>(R.layout.popup_exam_action, true, false) {

    private val extraView = view

    val binding by viewBinding(PopupExamActionBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null exam sets null text, which leaves the message empty.
        binding.textMessage.text = exam?.unlockInfo
        extraView?.let { binding.layoutExtra.addView(it) }
        binding.buttonClose.setText(closeText)
        binding.buttonClose.setOnClickListener { close(null) }
        binding.buttonRetry.isVisible = retryAction != null
        binding.buttonRetry.setOnClickListener { close { retryAction?.invoke() } }
    }
}
