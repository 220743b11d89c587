/*
 * Response body naming an uploaded file and the URL to reach it.
 */
package com.synoza.api.responses

import kotlinx.serialization.Serializable

@Serializable
data class PostFileResponse(
    val name: String,
    val url: String
)
