/*
 * Decodes a mission and its tasks; isExpanded is kept on this instance only, so another copy of
 * the same mission keeps its own.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Mission(
    val id: Int,
    val name: String,
    val description: String,
    val isLearned: Boolean,
    val tasks: List<MissionTask>
) {
    /**
     * Not serialized and outside equals and copy; false after decoding.
     */
    @Transient var isExpanded = false
}
