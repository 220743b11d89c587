/*
 * Serializable four-field event subset: id, name, date and meeting URL, none with defaults.
 */
package com.synoza.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class EventFromFbMessage(
    @SerialName("id") val id: Int,
    val name: String,
    val date: Long,
    val meetingUrl: String
)
