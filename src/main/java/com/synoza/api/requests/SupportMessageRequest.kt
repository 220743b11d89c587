/*
 * Serializable request body carrying a subject string and a message string.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class SupportMessageRequest(
    val subject: String,
    val message: String
)
