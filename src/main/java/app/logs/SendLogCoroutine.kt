/*
 * Uploads one log file as a multipart form part named file, then shows a success message and
 * deletes the log.
 */
package app.logs

import app.data2.FileLogger
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.ui.logs.LogsScreen
import com.studyless.R
import java.io.File
import app.data.ActionViewModel.Companion.component
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

internal suspend fun sendLogCoroutine(item: LogItem, screen: LogsScreen) {
	try {
		val file = File(FileLogger.getLogDirectory(), item.filename)
		// Passing null gives the request body no media type.
		val multipart = MultipartBody.Part.createFormData("file", item.filename, file.asRequestBody(null))
		callApi { component.uploadLogs(multipart) }
		screen.snackbarHelper?.show(screen.getString(R.string.logs_sent_successfully))
		screen.deleteLog(item)
	} catch (e: ApiException) {
		screen.showLog(screen.getString(R.string.common_error), e.message ?: "")
	}
}
