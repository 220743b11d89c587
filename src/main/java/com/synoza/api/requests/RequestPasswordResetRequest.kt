/*
 * Serializable request body whose single field is an email string.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class RequestPasswordResetRequest(val email: String)
