/*
 * Serializable ExerciseData subtype that adds no fields or behaviour of its own.
 */
package com.synoza.models.learn.exercises

import sb.ExerciseData
import kotlinx.serialization.Serializable

@Serializable
class UnknownExerciseData: ExerciseData()
