package com.synoza.api.requests

import kotlinx.serialization.Serializable

/**
 * Request body for user registration.
 */
@Serializable
data class RegistrationRequest(
    val invitedToken: String,
    val name: String,
    val phone: String,
    val email: String,
    val password: String,
    val noteAboutUser: String
)
