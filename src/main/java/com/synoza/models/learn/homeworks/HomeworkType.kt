/*
 * Decoded by constant name: EXERCISE or HOMEWORK_TODO, nothing else.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

/**
 * The homework's type; its name picks the serializer of the homework's data.
 */
@Serializable
enum class HomeworkType {
    EXERCISE,
    HOMEWORK_TODO
}
