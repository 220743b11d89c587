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
    photos: List<HomeworkEditFragment.Attachment>,
    files: List<HomeworkEditFragment.Attachment>,
    recording: HomeworkEditFragment.Attachment?,
    answerValue: StringBuilder,
    text: String,
    passCode: String,
    submitMessage: String?,
    data: TabExercisesViewModel.Data
) {
    TabExercisesViewModel.Action.SEND_ANSWER.apply {
        clearError(this)
        // The returned callback enables the actions again
        val finishLoading = loadingStart(this)
        // An ApiException from any upload or the update skips straight to the catch, so the
        // exercise is never updated after a partial upload.
        try {
            // An attachment with a local file is uploaded, one with only a fileUrl is reused as
            // is, and one with neither is dropped.
            val uploadedPhotos = ArrayList<UploadApiFile>()
            for (photo in photos) {
                if (photo.file != null) {
                    val sentFile = uploadFile(photo.file!!, "exercises")
                    uploadedPhotos.add(UploadApiFile(sentFile.name, sentFile.url))
                    answerValue.append(photo.file!!.path)
                } else if (photo.remote != null) {
                    uploadedPhotos.add(UploadApiFile(photo.remote!!.name, photo.remote!!.url))
                    answerValue.append(photo.remote!!.url)
                }
            }
            // Unlike photos and the recording, files add nothing to answerValue.
            val uploadedFiles = ArrayList<UploadApiFile>()
            for (attachment in files) {
                if (attachment.file != null) {
                    val sentFile = uploadFile(attachment.file!!, "exercises")
                    uploadedFiles.add(UploadApiFile(sentFile.name, sentFile.url))
                } else if (attachment.remote != null) {
                    uploadedFiles.add(UploadApiFile(attachment.remote!!.name, attachment.remote!!.url))
                }
            }
            var audio: UploadApiFile? = null
            if (recording != null) {
                if (recording.file != null) {
                    val sentFile = uploadFile(recording.file!!, "exercises")
                    answerValue.append(recording.file!!.path)
                    audio = UploadApiFile(sentFile.name, sentFile.url)
                } else if (recording.remote != null) {
                    answerValue.append(recording.remote!!.url)
                    audio = UploadApiFile(recording.remote!!.name, recording.remote!!.url)
                }
            }
            // answerValue is the caller's builder and gains the photos' paths, then the
            // recording's path, then the answer text, with no separators: "a.png", "b.png", "hi" give
            // "a.pngb.pnghi".
            answerValue.append(text)
            val patch = BaseExercisePatchData(
                answerValue.toString(),
                text,
                audio,
                uploadedPhotos,
                uploadedFiles,
                passCode
            )
            val exercise = callApi {
                // exerciseId must already hold a value, or the !! throws.
                component.updateExercise(exerciseId.value!!, deckId, ResourceSendRequest(true, false, 1, patch))
            }
            // Only one confirmation is given: this snackbar, or submitMessage followed by a
            // reload.
            if (submitMessage == null) {
                uiEvents.send(UiEvent.ResourceIdCorrectEvent(R.string.exercises_snack_homework_sent))
            }
            finishLoading()

            if (submitMessage != null) {
                emitException(this, ApiException(0, "", submitMessage))
                refresh()
            }
            emitDataWithTime(data.copy(exercise))
        } catch (e: ApiException) {
            // Actions are enabled again on failure so the answer can be resent. The form shows the
            // message, and the error goes on once it is acknowledged.
            finishLoading()
            sendErrorMessages.emit(e.message ?: e.error)
            sendErrorShown.receive()
            emitException(this, e)
        }
    }
}

/** Sends an exercise 7 answer (text, photos, files, a recording) with its uploads. */
internal class SendAnswerExerciseCoroutine(
    private val viewModel: TabExercisesViewModel,
    private val photos: List<HomeworkEditFragment.Attachment>,
    private val files: List<HomeworkEditFragment.Attachment>,
    private val recording: HomeworkEditFragment.Attachment?,
    private val answerValue: StringBuilder,
    private val text: String?,
    private val passCode: String,
    private val submitMessage: String?,
    private val data: TabExercisesViewModel.Data,
) {
    suspend operator fun invoke() = viewModel.sendAnswerExercise7(
        photos, files, recording, answerValue, text.orEmpty(), passCode,
        submitMessage, data
    )
}
