/*
 * Registers an already-created photo file with the given fragment.
 */
package com.synoza.ui.homework

import java.io.File

internal class AddPhotoCoroutine(
    private val fragment: HomeworkEditFragment,
    private val file: File
) {
    fun run() {
        HomeworkEditFragment.registerFile(fragment, file)
    }
}
