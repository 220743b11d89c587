package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise9Data(
    val settings: Settings,
) : ExerciseData() {

    @Serializable
    data class Settings(val kind: Kind)

    @Serializable
    enum class Kind { SELECT, KEYBOARD }
}
