/*
 * Request body that pairs a user id with a token string.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class FirebaseTokensRequest(
    val userId: Int,
    val token: String
)
