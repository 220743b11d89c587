/*
 * Serializable id-and-name pair that a news item may reference as its deck.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class NewsDeck(
    val id: Int,
    val name: String
)
