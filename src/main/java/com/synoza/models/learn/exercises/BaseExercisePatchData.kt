/*
 * Serializable answer fields for an exercise; every field has a default, so callers can set any
 * subset, and the photo and file lists start empty, not null.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.UploadApiFile
import kotlinx.serialization.Serializable

@Serializable
data class BaseExercisePatchData(
    val answerValue: String? = null,
    val text: String? = null,
    val audio: UploadApiFile? = null,
    val photos: List<UploadApiFile>? = emptyList(),
    val files: List<UploadApiFile>? = emptyList(),

    val codeToApprove: String = "",
)
