/*
 * Loads one of the user's homeworks with the homeworkId screen argument, decoded with
 * HomeworkOneSerializer. It also offers an event that fires once the answer has been sent.
 */
package com.synoza.ui.homework

import androidx.lifecycle.SavedStateHandle
import app.common.EventStateFlow
import app.data.ActionViewModel
import app.data.DataViewModel
import com.synoza.api.callApi
import com.synoza.api.responses.PostFileResponse
import com.synoza.models.learn.homeworks.HomeworkOne
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

/** One homework of the user (the screen's homeworkId), and the sending of its answer. */
class HomeworkScreenViewModel(state: SavedStateHandle) :
    DataViewModel<HomeworkOne<HomeworkOne.HomeworkData>>(HomeworkOne.HomeworkOneSerializer) {

    enum class HomeworkAction { EDIT_HOMEWORK }

    /**
     * The !! throws if the screen was opened without homeworkId.
     */
    val id: Int = state.get<Int>("homeworkId")!!

    /** The answer was sent. */
    val completed = EventStateFlow<Unit>()

    init {
        start()
    }

    /**
     * The true argument is passed to getHomework along with the id, and the result's item becomes
     * the data.
     */
    override suspend fun loadData() = callApi { component.getHomework(id, true).item }
}
