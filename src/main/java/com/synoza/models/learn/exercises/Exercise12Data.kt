/*
 * Serializable exercise payload carrying a question; its nested Answer models pairs as lists of
 * strings.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise12Data(
    val question: Exercise12Question,
) : ExerciseData() {

    @Serializable
    data class Answer(
        val pairs: List<List<String>>,
    )

}
