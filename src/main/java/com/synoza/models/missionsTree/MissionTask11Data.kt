/*
 * Decoded when the task's JSON type is "11": its exercises, some of them preferred.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("11")
data class MissionTask11Data(
    val exerciseIds: List<Int>,
    val preferredExerciseIds: List<Int>
) : MissionTaskData()
