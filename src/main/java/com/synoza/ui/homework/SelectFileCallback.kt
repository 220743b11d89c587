/*
 * Reads a picked file on the IO dispatcher, attaches it to the editor and refreshes its views.
 */
package com.synoza.ui.homework

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun HomeworkEditFragment.selectFileCallback(uri: Uri?) {
    val attachment = withContext(Dispatchers.IO) {
        // A null uri or a failed read gives null, so nothing is added.
        try {
            readFile(uri!!)
        } catch (e: Exception) {
            null
        }
    }

    attachment?.let { addFile(HomeworkEditFragment.Attachment(it, null)) }

    updateViews()
}
