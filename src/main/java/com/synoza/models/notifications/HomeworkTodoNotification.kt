/*
 * Decoded from the notification's payload; id and the item's title are both required.
 */
package com.synoza.models.notifications

import kotlinx.serialization.Serializable

/** A homework to do given to the user: its id and the item it is about. */
@Serializable
data class HomeworkTodoNotification(val id: Int, val item: Item) {
    @Serializable
    data class Item(val title: String)
}
