package com.synoza.api.requests

import kotlinx.serialization.Serializable

/**
 * Sets a new password, authorised by the token from the reset link.
 */
@Serializable
data class PasswordResetRequest(
    val token: String,
    val password: String
)
