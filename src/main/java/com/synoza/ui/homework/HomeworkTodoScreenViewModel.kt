/*
 * Loads a homework to do with the homeworkTodoId screen argument, and posts its answer through
 * SendHomeworkContinuation. The screen observes closeEvent and successMessages. It marks the send
 * as pending with setPending and reports a failure under the SEND_HOMEWORK_TODO key.
 */
package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import app.common.EventStateFlow
import app.data.DataViewModel
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.api.responses.PostFileResponse
import com.synoza.models.learn.homeworks.HomeworkTodo
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.File

/** A homework to do (the screen's homeworkTodoId), and the posting of its answer. */
class HomeworkTodoScreenViewModel(state: SavedStateHandle) : DataViewModel<HomeworkTodo>(HomeworkTodo.serializer()) {

    enum class Action { SEND_HOMEWORK_TODO }

    /**
     * The !! throws if the screen was opened without homeworkTodoId.
     */
    val todoId: Int = state.get<Int>("homeworkTodoId")!!

    /** The answer was posted: the screen closes. */
    val closeEvent = EventStateFlow<Unit>()

    /** Messages shown at the top of the screen. */
    val successMessages = MutableSharedFlow<String>()

    init {
        start()
    }

    override suspend fun loadData() = callApi { component.getHomeworkTodo(todoId) }

    /**
     * Pending here only means that the action's previous error is cleared.
     */
    fun setPending(action: Action) = clearError(action)

    /**
     * The error is emitted under the action's key, like the view model's own request errors.
     */
    suspend fun handleError(action: Action, error: ApiException) = emitException(action, error)

    /**
     * The attachments, the text, the pass code and fallbackUrl all go to SendHomeworkContinuation,
     * which is invoked at once.
     */
    suspend fun sendHomework(
        photos: List<HomeworkEditFragment.Attachment>,
        files: List<HomeworkEditFragment.Attachment>,
        recording: HomeworkEditFragment.Attachment?,
        text: String?,
        passCode: String,
        fallbackUrl: String?
    ) = SendHomeworkContinuation(this, photos, files, recording, text, passCode, fallbackUrl)()
}
