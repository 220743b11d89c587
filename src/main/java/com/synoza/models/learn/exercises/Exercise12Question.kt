/*
 * Serializable question for Exercise12Data, holding a single text string and nothing else.
 */
package com.synoza.models.learn.exercises

import kotlinx.serialization.Serializable

@Serializable
data class Exercise12Question(
    val text: String,
)
