package app.logs

import app.data2.FileLogger
import com.synoza.api.ApiException
import com.synoza.api.callApi
import com.synoza.ui.logs.LogsScreen
import com.studyless.R
import java.io.File
import yf.t_2
import yf.x_2

internal suspend fun sendLogCoroutine(item: LogItem, screen: LogsScreen) {
	// Only ApiException is caught; other exceptions propagate to the caller.
	try {
		val file = File(FileLogger.getLogDirectory(), item.filename)
		val multipart = t_2.c_2.c.b(item.filename, x_2(file, null))
		callApi { screen.api.uploadLogs(multipart) }
		screen.snackbarHelper?.show(screen.t(R.string.logs_sent_successfully))
		// Runs only after a successful upload, so a failed send keeps the file.
		screen.deleteLog(item)
	} catch (e: ApiException) {
		screen.showLog(screen.t(R.string.common_error), e.message ?: "")
	}
}
