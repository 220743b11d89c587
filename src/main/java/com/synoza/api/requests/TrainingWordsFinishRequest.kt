/*
 * Request body that finishes a word training with its duration and per-word results.
 */
package com.synoza.api.requests

import com.synoza.models.learn.Word
import kotlinx.serialization.Serializable

@Serializable
data class TrainingWordsFinishRequest(
    val duration: Long,
    val results: List<Word>
)
