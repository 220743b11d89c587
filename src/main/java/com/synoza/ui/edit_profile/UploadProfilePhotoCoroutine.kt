/*
 * Uploads a photo file, then sends a user-info edit that points at the uploaded file's name and
 * URL.
 */
package com.synoza.ui.edit_profile

import app.data.ActionViewModel
import com.synoza.api.callApi
import com.synoza.api.requests.UserInfoEditRequest
import com.synoza.models.UploadApiFile
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class UploadProfilePhotoCoroutine(val model: EditProfileScreenViewModel, val file: File) {
    operator fun CoroutineScope.invoke() : Job {
        return launch {
            val res = model.uploadFile(file, "users")
            // Runs only after uploadFile returns, and also resends fieldsToBePublic from the
            // loaded screen data, so that data must already be present.
            callApi { ActionViewModel.component.editUserInfo(
                UserInfoEditRequest(
                    file = UploadApiFile(res.name, res.url),
                    fieldsToBePublic = model.dataFlow.value?.userInfo?.fieldsToBePublic!!
                )) }
        }
    }
}
