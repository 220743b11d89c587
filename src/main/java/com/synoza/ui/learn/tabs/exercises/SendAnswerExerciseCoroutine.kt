package com.synoza.ui.learn.tabs.exercises

import app.data.ActionViewModel.Companion.component
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.requests.ResourceSendRequest
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.exercises.BaseExercisePatchData
import com.synoza.ui.homework.HomeworkEditFragment
import com.studyless.R
import app.data2.UiEvent

private suspend fun TabExercisesViewModel.sendAnswerExercise7(
    homeworkAttachments: List<HomeworkEditFragment.Attachment>,
    answerAttachments: List<HomeworkEditFragment.Attachment>,
    wonderAttachment: HomeworkEditFragment.Attachment?,
    theoryHistory: StringBuilder,
    answerText: String,
    wonder: String,
    changeToSolutionFormat: String?,
    data: TabExercisesViewModel.Data
) {
    TabExercisesViewModel.Action.SEND_ANSWER.apply {
        clearError(this)
        // The returned callback enables the actions again
        val hideDisableActions = loadingStart(this)
        // An ApiException from any upload or the update skips straight to the catch, so the
        // exercise is never updated after a partial upload.
        try {
            // An attachment with a local file is uploaded, one with only a fileUrl is reused as
            // is, and one with neither is dropped.
            val sends = ArrayList<UploadApiFile>()
            for (homeworkAttachment in homeworkAttachments) {
                if (homeworkAttachment.file != null) {
                    val sentFile = uploadFile(homeworkAttachment.file!!, "exercises")
                    sends.add(UploadApiFile(sentFile.name, sentFile.url))
                    theoryHistory.append(homeworkAttachment.file!!.path)
                } else if (homeworkAttachment.remote != null) {
                    sends.add(UploadApiFile(homeworkAttachment.remote!!.name, homeworkAttachment.remote!!.url))
                    theoryHistory.append(homeworkAttachment.remote!!.url)
                }
            }
            // Unlike homework and wonder attachments, answer attachments add nothing to
            // theoryHistory.
            val newAnswerAttachments = ArrayList<UploadApiFile>()
            for (attachment in answerAttachments) {
                if (attachment.file != null) {
                    val sentFile = uploadFile(attachment.file!!, "exercises")
                    newAnswerAttachments.add(UploadApiFile(sentFile.name, sentFile.url))
                } else if (attachment.remote != null) {
                    newAnswerAttachments.add(UploadApiFile(attachment.remote!!.name, attachment.remote!!.url))
                }
            }
            var new_wonder_file: UploadApiFile? = null
            if (wonderAttachment != null) {
                if (wonderAttachment.file != null) {
                    val sentFile = uploadFile(wonderAttachment.file!!, "exercises")
                    theoryHistory.append(wonderAttachment.file!!.path)
                    new_wonder_file = UploadApiFile(sentFile.name, sentFile.url)
                } else if (wonderAttachment.remote != null) {
                    theoryHistory.append(wonderAttachment.remote!!.url)
                    new_wonder_file = UploadApiFile(wonderAttachment.remote!!.name, wonderAttachment.remote!!.url)
                }
            }
            // theoryHistory is the caller's builder and gains homework paths, then the wonder
            // path, then the answer text, with no separators: "a.png", "b.png", "hi" give
            // "a.pngb.pnghi".
            theoryHistory.append(answerText)
            val new_data = BaseExercisePatchData(
                theoryHistory.toString(),
                answerText,
                new_wonder_file,
                sends,
                newAnswerAttachments,
                wonder
            )
            val exercise = callApi {
                // exerciseId must already hold a value, or the !! throws.
                component.updateExercise(exerciseId.value!!, deckId, ResourceSendRequest(true, false, 1, new_data))
            }
            // Only one confirmation is given: this snackbar, or the changeToSolutionFormat message
            // followed by a reload.
            if (changeToSolutionFormat == null) {
                uiEvents.send(UiEvent.ResourceIdCorrectEvent(R.string.exercises_snack_homework_sent))
            }
            hideDisableActions()

            if (changeToSolutionFormat != null) {
                emitException(this, ApiException(0, "", changeToSolutionFormat))
                refresh()
            }
            emitDataWithTime(data.copy(exercise))
        } catch (e: ApiException) {
            // Actions are enabled again on failure so the answer can be resent. The form shows the
            // message, and the error goes on once it is acknowledged.
            hideDisableActions()
            sendErrorMessages.emit(e.message ?: e.error)
            sendErrorShown.receive()
            emitException(this, e)
        }
    }
}

/** Sends an exercise 7 answer (text, photos, files, a recording) with its uploads. */
internal class SendAnswerExerciseCoroutine(
    private val viewModel: TabExercisesViewModel,
    private val homeworkAttachments: List<HomeworkEditFragment.Attachment>,
    private val answerAttachments: List<HomeworkEditFragment.Attachment>,
    private val wonderAttachment: HomeworkEditFragment.Attachment?,
    private val theoryHistory: StringBuilder,
    private val answerText: String?,
    private val wonder: String,
    private val changeToSolutionFormat: String?,
    private val data: TabExercisesViewModel.Data,
) {
    suspend operator fun invoke() = viewModel.sendAnswerExercise7(
        homeworkAttachments, answerAttachments, wonderAttachment, theoryHistory, answerText.orEmpty(), wonder,
        changeToSolutionFormat, data
    )
}
