/*
 * Decodes an exercise whose only data is its mode, TEXT or AUDIO.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise7Data(
    val settings: Settings,
) : ExerciseData() {

    @Serializable
    data class Settings(val mode: Mode)

    @Serializable
    enum class Mode { TEXT, AUDIO }
}
