/*
 * Request body rating an event with feedback text and a mark.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class EventReviewRequest(
    val eventId: Int,
    val feedbackText: String,
    val mark: Int
)
