package app.data

import yf.t_2

internal class UploadFileCoroutine<T>(private val viewModel: DataViewModel<T>, private val filePath: String, private val request: t_2.c_2){
  /**
   * Returns whatever uploadResource returns for this file path and request.
   */
  suspend operator fun invoke() = getComponent().uploadResource(filePath, request)
}
