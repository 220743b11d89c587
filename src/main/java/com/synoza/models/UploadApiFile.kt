package com.synoza.models

import kotlinx.serialization.Serializable

/**
 * A file already uploaded, as sent back in a request body.
 */
@Serializable
data class UploadApiFile(
    val name: String,
    val url: String
)
