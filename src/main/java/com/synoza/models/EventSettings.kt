/*
 * Serializable model holding one flag for whether an events list is available.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class EventSettings(
    val isEventsListAvailable: Boolean
)
