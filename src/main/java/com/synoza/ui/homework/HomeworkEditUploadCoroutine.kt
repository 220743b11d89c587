/*
 * Uploads the attachments of a homework edit and then submits the edited homework, reporting
 * progress and outcome through the screen's view model. Photos, files and an optional recording
 * are each turned into upload references, and are bundled with the text and pass code into one
 * patch sent to the API. Loading is shown for the whole run and is hidden once it ends in success
 * or an API error.
 */
package com.synoza.ui.homework

import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.homeworks.HomeworkPatch
import com.synoza.ui.homework.HomeworkEditFragment.Attachment
import com.synoza.ui.homework.HomeworkScreenViewModel.HomeworkAction
import app.data.ActionViewModel.Companion.component

class HomeworkEditUploadCoroutine(private val viewModel: HomeworkScreenViewModel,
                                  private val photos: List<Attachment>,
                                  private val files: List<Attachment>,
                                  private val recording: Attachment?,
                                  private val text: String?,
                                  private val passCode: String
) {
    suspend fun execute() {
        // Clearing the earlier error before loading starts means a retried edit shows only its own
        // outcome.
        viewModel.clearError(HomeworkAction.EDIT_HOMEWORK)
        val hideLoading = viewModel.loadingStart(HomeworkAction.EDIT_HOMEWORK)
        try {
            // Attachments with neither a local nor a remote source are dropped from these lists.
            val uploadedPhotos = photos.mapNotNull { uploadAttachment(it) }
            val uploadedFiles = files.mapNotNull { uploadAttachment(it) }
            // A missing recording, or one with neither source, is sent as null.
            val audio = recording?.let { uploadAttachment(it) }
            val patch = HomeworkPatch(text, audio, uploadedPhotos, uploadedFiles, passCode)
            callApi { component.updateHomework(viewModel.id, patch, true) }
            hideLoading()
            // Completion is signalled only after updateHomework has returned without an
            // ApiException.
            viewModel.completed.emit(Unit)
        } catch (e: ApiException) {
            hideLoading()
            viewModel.emitException(HomeworkAction.EDIT_HOMEWORK, e)
        }
    }

    // Local files are uploaded first; already uploaded ones are passed on as they are.
    private suspend fun uploadAttachment(attachment: Attachment): UploadApiFile? {
        return if (attachment.file != null) {
            val uploaded = viewModel.uploadFile(attachment.file, "exercises")
            UploadApiFile(uploaded.name, uploaded.url)
        } else if (attachment.remote != null) {
            UploadApiFile(attachment.remote.name, attachment.remote.url)
        } else {
            null
        }
    }
}
