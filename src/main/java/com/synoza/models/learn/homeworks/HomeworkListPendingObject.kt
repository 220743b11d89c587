/*
 * Wraps a list of pending homework entries, each decoded through the HomeworkListPending companion
 * serializer.
 */
package com.synoza.models.learn.homeworks

import kotlinx.serialization.Serializable

@Serializable
data class HomeworkListPendingObject(
    val items: List<@Serializable(with = HomeworkListPending.Companion::class) HomeworkListPending<HomeworkListPending.PendingContent>>
)
