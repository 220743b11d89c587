/*
 * Decodes the signed-in user. name, email, subject, config and isActive are required, and every
 * other key falls back to its default. The JSON key isActive fills the private active, which is
 * read through isActive().
 */
package com.synoza.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The signed-in user. Fields defaulting to null or false may be absent from the JSON.
 */
@Serializable
data class UserInfo(
    val name: String,
    val email: String,
    val phone: String? = null,
    val aboutMe: String? = null,
    val personalLink: String? = null,
    val photo: ApiFileUrl? = null,
    val avatar: ApiFileUrl? = null,
    val url: String? = null,
    val template: String? = null,
    val certificates: List<Certificate>? = null,
    val fieldsToBePublic: FieldsToBePublic? = null,
    val subject: Subject,
    val subjectAccess: SubjectAccess? = null,
    val config: Config,
    val isEditor: Boolean = false,
    val aiEnabled: Boolean = false,
    @SerialName("isActive") private val active: Boolean
) {
    fun isActive(): Boolean = active

    /**
     * Config requires showBranchesAsList; hideRank may be missing and then stays null.
     */
    @Serializable
    data class Config(
        val hideRank: Boolean? = null,
        val showBranchesAsList: Boolean
    )
}
