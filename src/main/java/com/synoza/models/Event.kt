/*
 * Serializable event record joining price, date, capacity counts, optional tags and optional
 * nested video, leader and deck.
 */
package com.synoza.models

import com.synoza.models.learn.Video
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only video, leader and deck have defaults; interested and purchased are vars, changeable after
 * decoding.
 */
@Serializable
data class Event(
    @SerialName("id") val id: Int,
    val name: String,
    val currency: String,
    val price: Float,
    val date: Long,
    val description: String,
    val persons: Int,
    val tags: List<Tag>?,
    val registeredPersons: Int,
    val registeredUserEvents: Int,
    val userEventsLimit: Int,
    val lessonMaterialsUrl: String,
    val online: Boolean,
    val meetingUrl: String,
    val video: Video? = null,
    val leader: Leader? = null,
    val deck: EventDeck? = null,
    var interested: Boolean,
    var purchased: Boolean
)
