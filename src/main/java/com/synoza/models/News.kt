/*
 * Serializable news item holding text, image and link; deck defaults to null when absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class News(
    val id: Int,
    val name: String,
    val content: String,
    val image: ApiFileUrl,
    val deck: NewsDeck? = null,
    val url: String
)
