/*
 * Serializable wrapper whose items are each encoded by the HomeworkList companion serializer.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

@Serializable
data class HomeworkListObject(
    val items: List<@Serializable(with = HomeworkList.Companion::class) HomeworkList<HomeworkList.HomeworkData>>
)
