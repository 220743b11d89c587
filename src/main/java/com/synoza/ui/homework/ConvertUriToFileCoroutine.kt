package com.synoza.ui.homework

import android.net.Uri
import java.io.File

/**
 * Converts the Uri of a photo attachment to a file and registers it, or returns null on failure.
 */
internal class ConvertUriToFileCoroutine(private val fragment: HomeworkEditFragment, private val uri: Uri) {
    fun run(): File? {
        return try {
            // Registration runs only after conversion succeeds; failure in either step returns
            // null.
            HomeworkEditFragment.uriToFile(fragment, uri).apply { HomeworkEditFragment.registerFile(fragment, this) }
        } catch (e: Exception) {
            null
        }
    }
}
