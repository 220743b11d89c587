package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class FirebaseTokensRequest(
    val userId: String,
    val token: String
)
