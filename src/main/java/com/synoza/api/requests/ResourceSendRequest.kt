/*
 * Serializable request body with learned and skip flags, an attempt count and optional exercise
 * patch data.
 */
package com.synoza.api.requests

import com.synoza.models.learn.exercises.BaseExercisePatchData
import kotlinx.serialization.Serializable

@Serializable
data class ResourceSendRequest(
    val learned: Boolean,
    val skip: Boolean,
    val attempt: Int,
    val payload: BaseExercisePatchData? = null
) {
    /**
     * Fills skip as false, attempt as 1 and payload as null.
     */
    constructor(learned: Boolean) : this(learned, false, 1, null)
}
