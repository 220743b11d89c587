/*
 * Decodes a choose-or-type exercise: a question, the answer data and an optional hint, which is
 * empty when absent. The mode comes twice, in settings.mode and answer.type, as two enums with the
 * same four names. Answer fills only the list for its type; the other lists and correctAnswer keep
 * their empty defaults.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable
import sb.ExerciseData

@Serializable
data class Exercise11Data(
    val settings: Settings,
    val answer: Answer,
    val question: ExerciseDataQuestion,
    val hint: Appendix = Appendix(),
) : ExerciseData() {

    @Serializable
    data class Settings(val mode: Mode)

    /**
     * Same names as Answer.AnswerType but a separate type, so matching the two goes through the
     * names.
     */
    @Serializable
    enum class Mode { SELECT_TEXT, SELECT_IMAGE, SELECT_AUDIO, KEYBOARD }

    /**
     * The answers of the type's mode: texts, images or audios to select (any number may be
     * correct), or the correctAnswer to type. strict asks for every correct one to be selected.
     */
    @Serializable
    data class Answer(
        val type: AnswerType,
        val textAnswers: List<TextAnswer> = emptyList(),
        val imageAnswers: List<ImageAnswer> = emptyList(),
        val audioAnswers: List<AudioAnswer> = emptyList(),
        val correctAnswer: String = "",
        val strict: Boolean = false,
    ) {

        @Serializable
        enum class AnswerType { SELECT_TEXT, SELECT_IMAGE, SELECT_AUDIO, KEYBOARD }

        /** description, when given, explains the answer once it is chosen. */
        @Serializable
        data class TextAnswer(val text: String, val isCorrect: Boolean, val description: String? = null)

        @Serializable
        data class ImageAnswer(val file: ApiFileUrl, val isCorrect: Boolean)

        @Serializable
        data class AudioAnswer(val file: ApiFileUrl, val isCorrect: Boolean)

        object AnswerSerializer
    }
}
