/*
 * Holds a single homework item whose JSON is handled by HomeworkOneSerializer.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

@Serializable
data class HomeworkOneObject(
    val item: @Serializable(with = HomeworkOne.HomeworkOneSerializer::class) HomeworkOne<HomeworkOne.HomeworkData>
)
