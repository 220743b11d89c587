package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
class Exercise6Data : ExerciseData()
