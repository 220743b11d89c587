/*
 * Decodes a matching exercise: a question and the word pairs, both keys required.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise8Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
) : ExerciseData() {

    /** Each pair is a word and the word it matches: [left, right]. */
    @Serializable
    data class Answer(
        val pairs: List<List<String>>,
    )
}
