package com.synoza.api.responses

import kotlinx.serialization.Serializable

/** The backend's answer to a request, with the message to show. */
@Serializable
data class RequestEventResponse(
    val message: String,
)
