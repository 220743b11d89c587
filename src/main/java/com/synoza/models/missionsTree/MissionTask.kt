package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable

/**
 * result is the medal: 1 gold, 2 silver, anything else bronze.
 */
@Serializable
data class MissionTask(
    val id: Int,
    val name: String,
    val result: Int,
    val isCompleted: Boolean,
    val data: MissionTaskData
)
