/*
 * Pairs one exercise with the learn deck it belongs to as a serializable value; the fixed serial
 * name keeps the encoded type name apart from the Kotlin class path.
 */
package com.synoza.ui.learn.tabs.exercises

import com.synoza.models.learn.LearnDeck
import com.synoza.models.learn.exercises.Exercise
import sb.ExerciseData
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.synoza.ui.learn.tabs.exercises.BaseExerciseTypeFragment.Companion.ContextualData")
data class ContextualData(
    val exercise: @Serializable(with = Exercise.ExercisePolymorphicSerializer::class) Exercise<ExerciseData>,
    val learnDeck: LearnDeck,
)
