package com.synoza.ui.homework

import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.models.UploadApiFile
import com.synoza.models.learn.homeworks.HomeworkPatch
import app.data.ActionViewModel.Companion.component
import app.util.ExternalLinkOpener
import com.synoza.App

class SendHomeworkContinuation(
    val viewModel: HomeworkTodoScreenViewModel,
    val photos: List<HomeworkEditFragment.Attachment>,
    val files: List<HomeworkEditFragment.Attachment>,
    val recording: HomeworkEditFragment.Attachment?,
    val text: String?,
    val passCode: String,
    val fallbackUrl: String?
) {
    /**
     * Uploads run one after another in list order, all before the patch is sent; an ApiException
     * from any step skips the remaining steps and goes to the catch.
     */
    suspend operator fun invoke() {
        val action = HomeworkTodoScreenViewModel.Action.SEND_HOMEWORK_TODO
        viewModel.setPending(action)
        // Ends the loading state of the action; called on success and on failure
        val finishLoading = viewModel.loadingStart(action)
        try {
            // An attachment with neither a local file nor a url is dropped from the list instead
            // of being sent as an empty entry.
            val uploadedPhotos = photos.mapNotNull {
                val file = it.file
                if (file != null) {
                    val response = viewModel.uploadFile(file, "exercises")
                    UploadApiFile(response.name, response.url)
                } else {
                    it.url?.let { UploadApiFile(it.name, it.url) }
                }
            }
            val uploadedFiles = files.mapNotNull {
                val file = it.file
                if (file != null) {
                    val response = viewModel.uploadFile(file, "exercises")
                    UploadApiFile(response.name, response.url)
                } else {
                    it.url?.let { UploadApiFile(it.name, it.url) }
                }
            }
            // Null when there is no recording, or when it has neither a local file nor a url.
            val audio = recording?.let {
                val file = it.file
                if (file != null) {
                    val response = viewModel.uploadFile(file, "exercises")
                    UploadApiFile(response.name, response.url)
                } else {
                    it.url?.let { UploadApiFile(it.name, it.url) }
                }
            }

            val patch = HomeworkPatch(text, audio, uploadedPhotos, uploadedFiles, passCode)
            callApi {
                component.updateHomeworkTodo(viewModel.todoId, patch, true)
            }
            // Loading ends before the fallback url opens and before the close event is emitted.
            finishLoading()
            fallbackUrl?.let { ExternalLinkOpener.open(App.instance, it, true) }
            viewModel.closeEvent.emit(Unit)
        } catch (error: ApiException) {
            finishLoading()
            viewModel.handleError(action, error)
        }
    }
}
