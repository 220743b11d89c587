package com.synoza.models.missionsTree

import kotlinx.serialization.Serializable

/**
 * The task's target; the JSON "type" key picks the subclass.
 */
@Serializable
sealed class MissionTaskData
