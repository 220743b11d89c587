package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise11Data(
    val settings: Settings,
    val answer: Answer,
) : ExerciseData() {

    @Serializable
    data class Settings(val mode: Mode)

    @Serializable
    enum class Mode { SELECT_TEXT, SELECT_IMAGE, SELECT_AUDIO, KEYBOARD }

    @Serializable
    data class Answer(val type: AnswerType) {

        @Serializable
        enum class AnswerType { SELECT_TEXT, SELECT_IMAGE, SELECT_AUDIO, KEYBOARD }

        object AnswerSerializer
    }
}
