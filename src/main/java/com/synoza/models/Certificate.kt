/*
 * Serializable certificate record; only templateName may be null.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Certificate(
    val name: String,
    val path: String,
    val url: String,
    val templateName: String?,
)
