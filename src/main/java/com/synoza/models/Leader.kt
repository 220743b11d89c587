/*
 * Serializable leader profile in which every field is nullable with a null default, so decoding
 * succeeds even when any JSON key is absent.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class Leader(
    val id: Int? = null,
    val name: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val points: Int? = null,
    val photo: ApiFileUrl? = null,
    val spendTime: Int? = null,
    val aboutMe: String? = null,
    val personalLink: String? = null,
    val fieldsToBePublic: FieldsToBePublic? = null
)
