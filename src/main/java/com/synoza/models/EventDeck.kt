/*
 * Serializable id-and-name pair, used as the optional deck nested in Event.
 */
package com.synoza.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventDeck(
    @SerialName("id") val id: Int,
    val name: String
)
