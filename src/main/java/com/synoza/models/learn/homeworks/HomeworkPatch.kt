/*
 * Serializable body carrying an answer's text, audio, photos and files.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkPatch(
    val text: String? = null,
    val audio: UploadApiFile? = null,
    val photos: List<UploadApiFile>,
    val files: List<UploadApiFile>,
    val codeToApprove: String = ""
)
