package app.data

import app.data.ActionViewModel.Companion.component
import okhttp3.MultipartBody

internal class UploadFileCoroutine<T>(private val viewModel: DataViewModel<T>, private val filePath: String, private val request: MultipartBody.Part){
  /**
   * Returns whatever uploadResource returns for this file path and request.
   */
  suspend operator fun invoke() = component.uploadResource(filePath, request)
}
