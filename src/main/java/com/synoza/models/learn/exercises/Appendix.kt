/*
 * Serializable wrapper for an optional PDF; the empty constructor leaves it null.
 */
package com.synoza.models.learn.exercises

import com.synoza.models.ApiFileUrl
import kotlinx.serialization.Serializable

@Serializable
data class Appendix(
    val pdf: ApiFileUrl?,
) {
    constructor() : this(null)
}
