/*
 * Serializable record with id, name and date; tags and leader become null when absent from input.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class ReviewToProvide(
    val id: Int,
    val name: String,
    val date: Long,
    val tags: List<Tag>? = null,
    val leader: Leader? = null
)
