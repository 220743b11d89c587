/*
 * Both keys are required in JSON, as neither has a default.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class SubjectWordsSettings(
    val language: String,
    val rtl: Boolean
)
