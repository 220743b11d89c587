/*
 * Registers a camera photo off the main thread, then replaces the displayed attachments with that
 * single photo.
 */
package com.synoza.ui.homework

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal class TakePhotoCoroutine(private val fragment: HomeworkEditFragment, private val file: File) {

    suspend fun run() {
        try {
            withContext(Dispatchers.IO) {
                AddPhotoCoroutine(fragment, file).run()
            }
        } catch (e: Exception) {
            // If registration fails, the attachment list is left untouched.
            return;
        }

        try {
            // Clearing first makes the new photo the only attachment shown.
            fragment.clearAttachments()
            fragment.addAttachment(HomeworkEditFragment.Attachment(file, null))
            fragment.refreshAttachments()
        } catch (e: Exception) {
            // Do nothing
        }
    }
}
