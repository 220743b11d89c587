/*
 * Serializable span whose start is fixed while end can be reassigned.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Session(val start: Long, var end: Long)
