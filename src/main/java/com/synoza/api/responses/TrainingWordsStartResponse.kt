package com.synoza.api.responses

import com.synoza.models.learn.Word
import kotlinx.serialization.Serializable

/**
 * The training started: its id, and the words and the phrases to train in it.
 */
@Serializable
class TrainingWordsStartResponse(
    val trainingId: Int,
    val words: List<Word>,
    val phrases: List<Word>,
)
