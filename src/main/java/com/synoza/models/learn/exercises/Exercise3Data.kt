/*
 * Serializable exercise payload bundling question, answer and appendix; every field lacks a
 * default, so decoding input that omits any of them fails.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise3Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix,
) : ExerciseData() {

    @Serializable
    data class Answer(
        val rtl: Boolean,
        
        val sentence: List<String>,
        val inputWords: List<String>,
    )

}
