package com.synoza.models.learn

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * selected is never serialized and starts false.
 */
@Serializable
data class Video(
    val id: Int,
    val title: String,
    val available: Boolean,
    var watched: Boolean? = null,
    val thumbUrl: String? = null,
    val words: List<Word>? = null,
    @Transient
    val selected: Boolean = false
)
