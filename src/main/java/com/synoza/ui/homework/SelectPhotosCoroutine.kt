package com.synoza.ui.homework

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SelectPhotosCoroutine(private val uris: List<Uri>, private val fragment: HomeworkEditFragment) {

    suspend fun run() {
        // Only as many URIs as free slots remain; none when camera or stored photos fill them all.
        val newFiles = uris.take((fragment.maxAttachments - fragment.photos.size).coerceAtLeast(0))
            .map { uri -> withContext(Dispatchers.IO) { ConvertUriToFileCoroutine(fragment, uri).run() } }
        // The drawn list is cleared only after every conversion finishes; failed conversions
        // return null and are dropped.
        fragment.clearAttachments()
        newFiles.filterNotNull().forEach { file -> fragment.addAttachment(HomeworkEditFragment.Attachment(file, null)) }
        fragment.refreshAttachments()
    }
}
