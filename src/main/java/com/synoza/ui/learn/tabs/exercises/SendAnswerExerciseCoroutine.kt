package com.synoza.ui.learn.tabs.exercises

import base.component
import base.showDisableAction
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
        clearError()
        // The returned callback enables the actions again
        val hideDisableActions = showDisableAction(this)
        // An ApiException from any upload or the update skips straight to the catch, so the
        // exercise is never updated after a partial upload.
        try {
            // An attachment with a local file is uploaded, one with only a fileUrl is reused as
            // is, and one with neither is dropped.
            val sends = ArrayList<UploadApiFile>()
            for (homeworkAttachment in homeworkAttachments) {
                if (homeworkAttachment.file != null) {
                    val sentFile = uploadFile(homeworkAttachment.file!!, "exercises")
                    sends.add(UploadApiFile(sentFile.url, sentFile.fileName))
                    theoryHistory.append(homeworkAttachment.file!!.path)
                } else if (homeworkAttachment.fileUrl != null) {
                    sends.add(UploadApiFile(homeworkAttachment.fileUrl!!.url, homeworkAttachment.fileUrl!!.fileName))
                    theoryHistory.append(homeworkAttachment.fileUrl!!.path)
                }
            }
            // Unlike homework and wonder attachments, answer attachments add nothing to
            // theoryHistory.
            val newAnswerAttachments = ArrayList<UploadApiFile>()
            for (attachment in answerAttachments) {
                if (attachment.file != null) {
                    val sentFile = uploadFile(attachment.file!!, "exercises")
                    newAnswerAttachments.add(UploadApiFile(sentFile.url, sentFile.fileName))
                } else if (attachment.fileUrl != null) {
                    newAnswerAttachments.add(UploadApiFile(attachment.fileUrl!!.url, attachment.fileUrl!!.fileName))
                }
            }
            var new_wonder_file: UploadApiFile? = null
            if (wonderAttachment != null) {
                if (wonderAttachment.file != null) {
                    val sentFile = uploadFile(wonderAttachment.file!!, "exercises")
                    theoryHistory.append(wonderAttachment.file!!.path)
                    new_wonder_file = UploadApiFile(sentFile.url, sentFile.fileName)
                } else if (wonderAttachment.fileUrl != null) {
                    theoryHistory.append(wonderAttachment.fileUrl!!.path)
                    new_wonder_file = UploadApiFile(wonderAttachment.fileUrl!!.url, wonderAttachment.fileUrl!!.fileName)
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
                component.updateExercise(exerciseId.value!!, sessionId(), ResourceSendRequest(true, false, 1, new_data))
            }
            // Only one confirmation is given: this snackbar, or the changeToSolutionFormat message
            // followed by a reload.
            if (changeToSolutionFormat == null) {
                uiEvents.send(UiEvent.ResourceIdCorrectEvent(R.string.exercises_snack_homework_sent))
            }
            hideDisableActions()

            if (changeToSolutionFormat != null) {
                messages.show(changeToSolutionFormat)
                refresher.reload()
            }
            showResult(data.copy(exercise))
        } catch (e: ApiException) {
            // Actions are enabled again on failure so the answer can be resent.
            hideDisableActions()
            showError(e)
        }
    }
}
