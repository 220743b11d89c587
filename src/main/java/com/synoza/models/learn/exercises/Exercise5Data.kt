/*
 * Serializable exercise payload shaped like Exercise3Data, except its Answer keeps words and
 * inputWords and has no rtl flag.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise5Data(
    val question: ExerciseDataQuestion,
    val answer: Answer,
    val appendix: Appendix,
) : ExerciseData() {

    @Serializable
    data class Answer(
        
        val words: List<String>,
        val inputWords: List<String>,
    )

}
