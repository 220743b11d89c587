/*
 * Serializable level record whose selected flag is transient, so decoding always leaves it false
 * and encoding omits it; withSelected builds a copy that differs only in that flag.
 */
package com.synoza.models

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class Level(
    val id: Int,
    val name: String,
    val points: Int,
    val havePoints: Int,
    val image: ApiFileUrl,
    val open: Boolean,
    val closedReason: ClosedReason = ClosedReason.NONE,
    @Transient
    val selected: Boolean = false,
) {
    companion object {
        /**
         * Copies each constructor field by name, so a field added to Level must be passed here too
         * or it silently takes its default.
         */
        fun withSelected(level: Level, selected: Boolean): Level = Level(
            id = level.id,
            name = level.name,
            points = level.points,
            havePoints = level.havePoints,
            image = level.image,
            open = level.open,
            closedReason = level.closedReason,
            selected = selected
        )
    }
}
