/*
 * Mission task data for type "12": homework-to-do ids and preferred ones.
 */
package com.synoza.models.missionsTree

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name "12" must match the JSON "type" value this subclass decodes from.
 */
@Serializable
@SerialName("12")
data class MissionTask12Data(
    val homeworkTodoIds: List<Int>,
    val preferredHomeworkTodoIds: List<Int>
) : MissionTaskData()
