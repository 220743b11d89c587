/*
 * Serializable payload that holds a single message string.
 */
package com.synoza.api.responses

import kotlinx.serialization.Serializable

@Serializable
data class EventInterestedResponse(
    val message: String
)
