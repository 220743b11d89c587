/*
 * Response body that holds the list of levels under items.
 */
package com.synoza.api.responses

import com.synoza.models.Level
import kotlinx.serialization.Serializable

@Serializable
data class LevelsResponse(val items: List<Level>)
