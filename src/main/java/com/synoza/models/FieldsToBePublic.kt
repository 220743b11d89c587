/*
 * Serializable set of per-field visibility flags; each nullable flag defaults to true when absent
 * from input.
 */
package com.synoza.models

import kotlinx.serialization.Serializable

@Serializable
data class FieldsToBePublic(
    val email: Boolean? = true,
    val phone: Boolean? = true,
    val photo: Boolean? = true,
    val aboutMe: Boolean? = true,
    val personalLink: Boolean? = true
)
