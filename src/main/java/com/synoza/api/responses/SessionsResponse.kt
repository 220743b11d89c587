/*
 * Response body whose rewards may be absent, and then default to null.
 */
package com.synoza.api.responses

import com.synoza.models.Rewards
import kotlinx.serialization.Serializable

@Serializable
data class SessionsResponse(val rewards: Rewards? = null)
