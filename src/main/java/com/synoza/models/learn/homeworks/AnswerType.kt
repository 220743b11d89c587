/*
 * Decoded by constant name; a name outside these five fails decoding.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

/**
 * How a homework is answered.
 */
@Serializable
enum class AnswerType {
    TEXT,
    AUDIO,
    PHOTO,
    FILE,
    /** Text, audio, photos and files together. */
    ANY,
}
