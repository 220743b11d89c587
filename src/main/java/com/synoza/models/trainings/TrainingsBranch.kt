/*
 * A branch offered for training, from JSON; selected is screen state on this instance only.
 */
package com.synoza.models.trainings

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TrainingsBranch(
    val id: Int,
    val name: String,
    val levelName: String,
    val color: String,
) {
    /**
     * Not serialized and outside equals and copy; false after decoding.
     */
    @Transient var selected = false
}
