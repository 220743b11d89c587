package app.data

import app.data.ActionViewModel.Companion.component
import okhttp3.MultipartBody

internal class UploadFileCoroutine<T>(private val viewModel: DataViewModel<T>, private val resource: String, private val request: MultipartBody.Part){
  /**
   * Returns whatever uploadResource returns for this resource and request.
   */
  suspend operator fun invoke() = component.uploadResource(resource, request)
}
