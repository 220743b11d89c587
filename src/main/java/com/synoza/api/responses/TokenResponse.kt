/*
 * Response body giving the auth token along with the subject, user and company ids.
 */
package com.synoza.api.responses

import kotlinx.serialization.Serializable

@Serializable
data class TokenResponse(val token: String, val subjectId: Int, val userId: Int, val companyId: Int)
