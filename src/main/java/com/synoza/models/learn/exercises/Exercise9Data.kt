/*
 * Decodes a fill-in-the-gaps exercise; settings.kind says whether the gaps are filled from
 * inputWords or by typing.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise9Data(
    val settings: Settings,
    val question: ExerciseDataQuestion,
    val answer: Answer,
) : ExerciseData() {

    @Serializable
    data class Settings(val kind: Kind)

    @Serializable
    enum class Kind { SELECT, KEYBOARD }

    /**
     * The sentence in parts, the missing ones marked; inputWords are the words to choose from
     * (SELECT).
     */
    @Serializable
    data class Answer(
        val parts: List<Part>,
        val inputWords: List<String> = emptyList(),
    )

    /**
     * missing defaults to false, so only the gaps need to carry it in JSON.
     */
    @Serializable
    data class Part(
        val text: String,
        val missing: Boolean = false,
    )
}
