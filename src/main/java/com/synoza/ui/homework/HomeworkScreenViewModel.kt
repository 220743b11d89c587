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
    DataViewModel<HomeworkOne<HomeworkOne.HomeworkData>>(HomeworkOne.HomeworkListSerializer) {

    enum class HomeworkAction { EDIT_HOMEWORK }

    val id: Int = state.get<Int>("homeworkId")!!

    /** The answer was sent. */
    val completed = EventStateFlow<Unit>()

    init {
        start()
    }

    override suspend fun loadData() = callApi { component.getHomework(id, true).item }

    /** Uploads file as one of resource's files. */
    suspend fun uploadFile(file: File, resource: String): PostFileResponse = uploadHomeworkFile(file, resource)
}

/** Uploads file to the backend's resource (upload/{resource}): its name and url there. */
internal suspend fun uploadHomeworkFile(file: File, resource: String): PostFileResponse = callApi {
    ActionViewModel.component.uploadResource(resource, MultipartBody.Part.createFormData("file", file.name, file.asRequestBody()))
}
