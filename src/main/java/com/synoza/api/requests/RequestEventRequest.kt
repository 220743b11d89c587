/*
 * Serializable request body holding an integer branch id and deck id.
 */
package com.synoza.api.requests

import kotlinx.serialization.Serializable

@Serializable
data class RequestEventRequest(
    val branchId: Int,
    val deckId: Int
)
