package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

/**
 * How a homework is answered. No caller names a value yet.
 */
@Serializable
enum class AnswerType
