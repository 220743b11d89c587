/*
 * Serializable access window: an optional end timestamp plus a day count.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SubjectAccess(
    val endDate: Long?,
    val dayCount: Int,
)
