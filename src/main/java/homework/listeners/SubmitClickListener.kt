/*
 * Sends the homework answer to the parent fragment, which must implement
 * HomeworkEditFragment.Listener or the cast fails. Text mode submits the trimmed answer text. The
 * recorded mode stops any playback and then submits an Attachment of the new recording and the
 * existing audio. Any other mode does nothing.
 */
package homework.listeners

import android.view.View
import app.common.AudioPlayer
import app.ui.util.hideKeyboard
import com.synoza.ui.homework.HomeworkEditFragment
import com.studyless.R

internal class SubmitClickListener(private val fragment: HomeworkEditFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val homeViewModel = fragment.homeViewModel
        // A missing flow value or user info counts as AI disabled; the success message is passed
        // only for text answers.
        val isAiEnabled = homeViewModel.dataFlow.value?.userInfo?.aiEnabled ?: false
        val snackbarOnSubmitMessage = if (isAiEnabled) fragment.getString(R.string.homework_posted_to_ai_successfully) else null
        val mode = fragment.data.mode
        if (mode === HomeworkEditFragment.Mode.ANSWER_TEXT) {
            fragment.hideKeyboard()
            (fragment.parentFragment as HomeworkEditFragment.Listener).onSubmit(fragment.binding.answerText.text.toString().trim(), null, fragment.photos, fragment.files, fragment.binding.commentText.text.toString(), snackbarOnSubmitMessage)
            return
        }
        // Only the second mode sends a recorded answer
        if (mode.ordinal != 1) {
            return
        }
        // The player is released and the state set to STOPPED before the recording is handed over.
        if (fragment.playbackState == HomeworkEditFragment.PlaybackState.PLAYING) {
            fragment.audioPlayer?.let(AudioPlayer::releasePlayer)
            fragment.setPlaybackState(HomeworkEditFragment.PlaybackState.STOPPED)
        }
        (fragment.parentFragment as HomeworkEditFragment.Listener).onSubmit(null, HomeworkEditFragment.Attachment(fragment.recordedFile, fragment.data.homework?.userData?.audio), fragment.photos, fragment.files, fragment.binding.commentText.text.toString(), null)
    }
}
