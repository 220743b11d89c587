/*
 * Serializable homework task: a question, its expected answer type, and creation and update times.
 */
package com.synoza.models.learn.homeworks

import com.synoza.models.learn.exercises.ExerciseDataQuestion
import kotlinx.serialization.Serializable

@Serializable
data class HomeworkTodo(
    val id: Int,
    val createdAt: Long,
    val updatedAt: Long,
    val question: ExerciseDataQuestion,
    val answerType: AnswerType,
    val hasCodeToApprove: Boolean?
)
