package com.synoza.models.learn

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

/**
 * A word or phrase of a deck. progress is null for a word never trained.
 */
@Serializable
data class Word(
    val id: Int,
    val text: String,
    val translation: String,
    val source: String,
    val transcription: String,
    val image: ApiFileUrl? = null,
    val audio: ApiFileUrl? = null,
    val learned: Boolean,
    val progress: Int? = null
)
