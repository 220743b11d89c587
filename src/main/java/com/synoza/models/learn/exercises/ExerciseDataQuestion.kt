/*
 * Serializable exercise question with required text and video, plus optional image and audio that
 * default to null.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class ExerciseDataQuestion(
    val text: String,
    val image: ApiFileUrl? = null,
    val audio: ApiFileUrl? = null,
    val video: String
)
